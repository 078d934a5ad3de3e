/*
 * Plain holder for one mandal: its id, name, first address line, state, city, area, district, tag
 * and a count of its events. It is filled through the nine-argument constructor or the setters and
 * read through the getters.
 */
package in.norrato.ganeshdarshan.model;

public class MandalModel {

	private Integer Id;
	private String MandalName;
	private String Address1;
	private String StateName;
	private String CityName;
	private String Area;
	private String DistrictName;
	private String TagName;
	/**
	 * This is an Integer, not an int, so it is null after the empty constructor unless it is set.
	 * Unboxing a null count into an int throws NullPointerException.
	 */
	private Integer MandalEventCount;

	
	public MandalModel() {
		super();
	}
		
	
	/**
	 * Argument order differs from field order. The event count is seventh, between the area and
	 * the district name, and the tag name comes last. Because many neighbouring parameters are
	 * Strings, a swapped pair compiles without error.
	 */
	public MandalModel(Integer id, String mandalName, String address1, String stateName, String cityName, String area, Integer mandalEventCount, String districtName, String tagName) {
		super();
		MandalName = mandalName;
		Id = id;
		Address1 = address1;
		StateName = stateName;
		CityName = cityName;
		MandalEventCount = mandalEventCount;
		Area = area;
		DistrictName = districtName;
		TagName = tagName;
	}



	public Integer getId() {
		return Id;
	}
	public Integer getMandalEventCount() {
		return MandalEventCount;
	}
	
	public String getMandalName() {
		return MandalName;
	}
	public String getAddress1() {
		return Address1;
	}
	public String getStateName() {
		return StateName;
	}
	public String getCityName() {
		return CityName;
	}
	public String getArea() {
		return Area;
	}
	public String getTagName() {
		return TagName;
	}
	

	public void setId(Integer id) {
		Id = id;
	}
	public String getDistrictName() {
		return DistrictName;
	}
	public void setMandalEventCount(Integer mandalEventCount) {
		MandalEventCount = mandalEventCount;
	}
	public void setMandalName(String mandalName) {
		MandalName = mandalName;
	}
	public void setAddress1(String address1) {
		Address1 = address1;
	}
	public void setStateName(String stateName) {
		StateName = stateName;
	}
	public void setCityName(String cityName) {
		CityName = cityName;
	}
	public void setArea(String area) {
		Area = area;
	}
	public void setDistrictName(String districtName) {
		DistrictName = districtName;
	}
	public void setTagName(String tagName) {
		TagName = tagName;
	}
	
	
	
}
