/*
 * Plain holder for one district: its own id, the id of its state, and its name.
 */
package in.norrato.ganeshdarshan.model;

public class DistrictModel {

	private Integer Id;
	private Integer StateId;
	private String DistrictName;
	private String Active;
	
	public DistrictModel() {
		super();
	}
		
	
	
	/**
	 * The name sits between the two ids. Both ids are Integer, so swapping them compiles without
	 * error.
	 */
	public DistrictModel(Integer id, String districtName, Integer stateId) {
		super();
		Id = id;
		DistrictName = districtName;
		StateId = stateId;
	}



	public Integer getId() {
		return Id;
	}
	public Integer getStateId() {
		return StateId;
	}
	public String getDistrictName() {
		return DistrictName;
	}

	

	public void setId(Integer id) {
		Id = id;
	}

	public void setStateId(Integer stateId) {
		StateId = stateId;
	}
	public void setDistrictName(String districtName) {
		DistrictName = districtName;
	}
	
	
}
