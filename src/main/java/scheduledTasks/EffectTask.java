package scheduledTasks;

import lanberio.shieldprotect.Field;

//Shows the effects of every field.
public class EffectTask implements Runnable {
	@Override
	public void run() {
		for (Field field : Field.allFields) {
			field.effects();
		}
	}
}
