/*
 * Plain holder for one photo entry: the photo's gallery id and its mandal's id, the names, two
 * image references, location text, entry date and tag. Values arrive through the fourteen-argument
 * constructor or the setters and are read back through the getters. Nothing here checks or
 * converts them.
 */
package in.norrato.ganeshdarshan.model;

public class PhotoListItem {

	/**
	 * Both ids are primitive ints, so an item built with the empty constructor reports 0 for each,
	 * never null.
	 */
	private int PhotoGalleyId;
	private int MandalId;
	private String name;
	private String uname;
	private String picture;
	/**
	 * The Imge accessor pair reads and writes this field, and the FullImge pair reads and writes
	 * fullimage.
	 */
	private String image;
	private String fullimage;
	private String StateName;
	private String CityName;
	private String EntryDate;
	private String address1;
	private String Area;
	private String DistrictName;
	private String TagName;

	public PhotoListItem() {
		super();
	}
	
	/**
	 * Parameter order differs from field order. The two image references follow the name, and
	 * uname and picture come after address1, near the end. Twelve of the fourteen parameters are
	 * Strings, so a misplaced argument still compiles.
	 */
	public PhotoListItem(int PhotoGalleyId, int MandalId, String name, String image, 
			String fullimage, String StateName, String CityName, String Area, 
			String EntryDate, String address1, String uname, String picture, String DistrictName, String TagName) {
		super();
		this.PhotoGalleyId = PhotoGalleyId;
		this.MandalId = MandalId;
		this.name = name;
		this.image = image;
		this.fullimage = fullimage;
		this.StateName = StateName;
		this.CityName = CityName;
		this.Area = Area;
		this.EntryDate = EntryDate;
		this.address1 = address1;
		this.uname = uname;
		this.picture = picture;
		this.DistrictName = DistrictName;
		this.TagName = TagName;
	}
	
	public int getPhotoGalleyId() {
		return PhotoGalleyId;
	}
	public void setPhotoGalleyId(int PhotoGalleyId) {
		this.PhotoGalleyId = PhotoGalleyId;
	}
	
	public int getMandalId() {
		return MandalId;
	}
	public void setMandalId(int MandalId) {
		this.MandalId = MandalId;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public String getUName() {
		return uname;
	}
	public void setUName(String uname) {
		this.uname = uname;
	}

	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getImge() {
		return image;
	}
	/**
	 * This setter writes fullimage, not image. The setter for image is setImge, further down.
	 */
	public void setFullImge(String fullimage) {
		this.fullimage = fullimage;
	}
	public String getFullImge() {
		return fullimage;
	}
	public void setImge(String image) {
		this.image = image;
	}

	public String getStateName() {
		return StateName;
	}
	public void setStateName(String StateName) {
		this.StateName = StateName;
	}
	
	public String getCityName() {
		return CityName;
	}
	public void setCityName(String CityName) {
		this.CityName = CityName;
	}
	
	
	public String getArea() {
		return Area;
	}
	public void setArea(String Area) {
		this.Area = Area;
	}
	
	public String getEntryDate() {
		return EntryDate;
	}
	public void setEntryDate(String EntryDate) {
		this.EntryDate = EntryDate;
	}
	

	public String getAddress1() {
		return address1;
	}
	public void setAddress1(String address) {
		this.address1 = address;
	}
	
	public String getDistrictName() {
		return DistrictName;
	}
	public void setDistrictName(String districtName) {
		this.DistrictName = districtName;
	}
	
	
	public String getTagName() {
		return TagName;
	}
	/**
	 * The parameter has a different name, but its value is stored in TagName.
	 */
	public void setTagName(String taskname) {
		this.TagName = taskname;
	}
	

	
	
	

	
}
