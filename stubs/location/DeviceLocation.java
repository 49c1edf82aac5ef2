/*
 * Stand-in for the device's location provider (its position fix and the city it lies in, with that
 * city's code): it reports the place below, which a test may change.
 */
package location;

public class DeviceLocation {

	public static String city = "杭州市";
	public static String cityCode = "330100";
	public static String longitude = "120.155070";
	public static String latitude = "30.274085";
}
