/*
 * Plain holder for one state: its id, its name and an Active value. All three are set by the
 * three-argument constructor, and each has its own getter and setter.
 */
package in.norrato.ganeshdarshan.model;

public class StateModel {

	private Integer Id;
	private String StateName;
	private String Active;
	
	public StateModel() {
		super();
	}
		
	
	
	public StateModel(Integer id, String stateName, String active) {
		super();
		Id = id;
		StateName = stateName;
		Active = active;
	}



	public Integer getId() {
		return Id;
	}
	

	public String getStateName() {
		return StateName;
	}
	
	
	public String getActive() {
		return Active;
	}

	public void setId(Integer id) {
		Id = id;
	}

	public void setStateName(String stateName) {
		StateName = stateName;
	}
	
	public void setActive(String active) {
		Active = active;
	}
	
	
}
