package app.image;

/**
 * Holds a single integer setting.
 *
 */
public abstract class Settings {

	/**
	 * Shared by the whole process; the last call to the setter wins.
	 */
	private static int settingValue;
	
	public static void setSettingValue(int value) {
		settingValue = value;
	}
	
}
