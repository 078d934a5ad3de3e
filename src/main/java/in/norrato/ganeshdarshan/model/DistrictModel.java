package in.norrato.ganeshdarshan.model;

/**
 * A district row with its state id. The ids are boxed and stay null until set.
 */
public class DistrictModel {

	private Integer Id;
	private Integer StateId;
	private String DistrictName;
	private String Active;
	
	public DistrictModel() {
		super();
	}
		
	
	
	/**
	 * The second argument is stored as DistrictName.
	 */
	public DistrictModel(Integer id, String cityName, Integer stateId) {
		super();
		Id = id;
		DistrictName = cityName;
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
	public void setDistrictName(String cityName) {
		DistrictName = cityName;
	}
	
	
}
