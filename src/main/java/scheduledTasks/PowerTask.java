package scheduledTasks;

import lanberio.shieldprotect.Field;

//Drains the power of every field.
public class PowerTask implements Runnable {
	@Override
	public void run() {
		for (Field field : Field.allFields) {
			field.updatePower();
		}
	}
}
