/*
 * Plain holder for one city: its own id, the ids of its state and district, and its name.
 */
package in.norrato.ganeshdarshan.model;

public class CityModel {

	private Integer Id;
	private Integer StateId;
	private Integer DistrictId;
	private String CityName;
	private String Active;
	
	public CityModel() {
		super();
	}
		
	
	
	/**
	 * The name is the second argument, before the state id, so argument order does not match field
	 * order. The three ids are all Integer, so swapping them still compiles but stores the wrong
	 * ids.
	 */
	public CityModel(Integer id, String cityName, Integer stateId, Integer districtId) {
		super();
		Id = id;
		CityName = cityName;
		StateId = stateId;
		DistrictId=districtId;
	}



	public Integer getId() {
		return Id;
	}
	public Integer getStateId() {
		return StateId;
	}
	public Integer getDistrictId() {
		return DistrictId;
	}
	public String getCityName() {
		return CityName;
	}

	

	public void setId(Integer id) {
		Id = id;
	}

	public void setDistrictId(Integer districtId) {
		DistrictId = districtId;
	}
	public void setStateId(Integer stateId) {
		StateId = stateId;
	}
	public void setCityName(String cityName) {
		CityName = cityName;
	}
	
	
}
