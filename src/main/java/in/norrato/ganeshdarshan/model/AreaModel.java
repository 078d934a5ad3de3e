/*
 * Plain holder for a single area name, set through the constructor or the setter.
 */
package in.norrato.ganeshdarshan.model;

public class AreaModel {

	private String AreaName;
	
	public AreaModel() {
		super();
	}
		
	
	
	public AreaModel(String areaName) {
		super();
		AreaName = areaName;
	}



	public String getAreaName() {
		return AreaName;
	}
	public void setAreaName(String areaName) {
		AreaName = areaName;
	}
	
}
