package scheduledTasks;

import lanberio.shieldprotect.Field;
import lanberio.shieldprotect.Main;

//Removes the fields whose chest or structure is gone, and breaks hoppers and droppers on the others.
public class FieldConstructionCheckTask implements Runnable {
	private Main main;

	public FieldConstructionCheckTask(Main main) {
		this.main = main;
	}

	@Override
	public void run() {
		// Walks backwards, so removing a field leaves the ones still to check where they were.
		for (int i = Field.allFields.size() - 1; i >= 0; i--) {
			if (!Field.allFields.get(i).BuiltCorrectly(null, 0, null)) {
				main.removeField(i);
			} else {
				Field.allFields.get(i).checkForDropperOrHopper();
			}
		}
	}
}
