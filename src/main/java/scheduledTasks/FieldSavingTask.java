package scheduledTasks;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import lanberio.shieldprotect.Field;
import lanberio.shieldprotect.Main;
import lanberio.shieldprotect.Text;

//Writes every field to the file that Main.StorageFile reads, every saveFrequency seconds.
public class FieldSavingTask implements Runnable {
	public static int saveFrequency = 60;
	public static boolean printSaveMessageToConsole = false;
	private Main main;
	private long lastSave = System.currentTimeMillis();

	public FieldSavingTask(Main main) {
		this.main = main;
	}

	@Override
	public void run() {
		if (System.currentTimeMillis() - lastSave >= saveFrequency * 1000L) {
			lastSave = System.currentTimeMillis();
			saveFields();
			if (printSaveMessageToConsole) {
				main.getServer().getConsoleSender().sendMessage(Main.prefix + Text.insertVariable(Text.Line.FIELDS_SAVED, Field.allFields.size()));
			}
		}
	}

	//The v3 layout: every record is followed by a '%', so a single field still marks the layout
	public static void saveFields() {
		StringBuilder records = new StringBuilder();
		for (Field field : Field.allFields) {
			records.append(field).append('%');
		}
		try {
			Files.write(Paths.get("plugins/ProtectionFields/ProtectionFields_Fieldlist.dat"), records.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
