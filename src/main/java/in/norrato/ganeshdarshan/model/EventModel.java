/*
 * Plain holder for one event of a mandal: numeric ids for the event and its mandal, plus the
 * names, place, date, time, address and tag as text. Values arrive through the twelve-argument
 * constructor or the individual setters and are read back through the getters. Nothing here parses
 * or checks them.
 */
package in.norrato.ganeshdarshan.model;

public class EventModel {
	
	/**
	 * These ids are primitive ints, so an event built with the empty constructor reports 0 for
	 * both, never null.
	 */
	private int eventid;
	private int mandalid;
	private String eventname;
	private String mandalname;
	private String eventstate;
	private String eventcity;
	private String eventdistrict;
	private String eventarea;
	/**
	 * Date and time are kept as text exactly as given. No format is enforced, so ordering or
	 * comparing events by them needs parsing first.
	 */
	private String eventdate;
	private String eventtime;
	private String eventaddress;
	private String tagname;

	public EventModel() {
		super();
	}
	
	/**
	 * Parameter order does not follow field order. The area is seventh, right after the city,
	 * while the district name is eleventh, after the address and just before the tag. Ten of the
	 * parameters are Strings, so passing the district next to the state or city still compiles but
	 * fills the wrong fields.
	 */
	public EventModel(int eventid, int mandalid, String eventname, String mandalname, String eventstate, String eventcity, String area, String eventdate, String eventtime, String eventaddress, String districtname, String tagname) {
		super();
		this.eventid = eventid;
		this.mandalid = mandalid;
		this.eventname = eventname;
		this.mandalname = mandalname;
		this.eventstate = eventstate;
		this.eventcity = eventcity;
		this.eventarea = area;
		this.eventdate = eventdate;
		this.eventtime = eventtime;
		this.eventaddress = eventaddress;
		this.eventdistrict = districtname;
		this.tagname = tagname;
	}
	
	public int getEventid() {
		return eventid;
	}
	public void setEventid(int eventid) {
		this.eventid = eventid;
	}
	
	public int getMandalId() {
		return mandalid;
	}
	public void setMandalId(int mandalid) {
		this.mandalid = mandalid;
	}
	
	public String getEventName() {
		return eventname;
	}
	public void setEventName(String eventname) {
		this.eventname = eventname;
	}
	
	public String getMandalName() {
		return mandalname;
	}
	public void setMandalName(String mandalname) {
		this.mandalname = mandalname;
	}
	
	public String getEventState() {
		return eventstate;
	}
	public void setEventState(String eventstate) {
		this.eventstate = eventstate;
	}
	
	public String getEventCity() {
		return eventcity;
	}
	public void setEventCity(String eventcity) {
		this.eventcity = eventcity;
	}
	
	public String getEventArea() {
		return eventarea;
	}
	public void setEventArea(String eventarea) {
		this.eventarea = eventarea;
	}
	
	public String getEventDate() {
		return eventdate;
	}
	public void setEventDate(String eventdate) {
		this.eventdate = eventdate;
	}
	
	public String getEventTime() {
		return eventtime;
	}
	public void setEventTime(String eventtime) {
		this.eventtime = eventtime;
	}
	
	public String getEventAddress() {
		return eventaddress;
	}
	public void setEventAddress(String eventaddress) {
		this.eventaddress = eventaddress;
	}

	public String getEventDistrict() {
		return eventdistrict;
	}
	public void setEventDistrict(String eventdistrict) {
		this.eventdistrict = eventdistrict;
	}
	
	public String getTagName() {
		return tagname;
	}
	public void setTagName(String tagname) {
		this.tagname = tagname;
	}		
	
}
