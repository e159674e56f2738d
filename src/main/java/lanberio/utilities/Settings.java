package lanberio.utilities;

public class Settings {
	//A member sees the field blocks further than MIN and nearer than MAX from them
	public static final int MEMBER_SURROUND_RADIUS_MIN = 4;
	public static final int MEMBER_SURROUND_RADIUS_MAX = 7;
}
