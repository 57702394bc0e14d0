/*
 * Defines event topic strings and event-data keys for GDMP changes. Topics join segments with '/'
 * under TOPIC_BASE: selection changes and content changes each get a parent topic plus one child
 * per part, e.g. GDMP_EXPERTS_SELECTION_UPDATED is "GDMP/SELECTION/experts".
 */
package brilato.gdmp.service.events;

public interface IGDMPServiceEvents {
	public static final String TOPIC_BASE = "GDMP";
		
	public static final String GDMP_GROUP_UPDATES = TOPIC_BASE +  "/GROUP_UPDATES";
	public static final String GDMP_ALL = TOPIC_BASE + "/*";
	
	public static final String GDMP_SELECTION_UPDATED = TOPIC_BASE + "/SELECTION";
	
	public static final String GDMP_EXPERTS_SELECTION_UPDATED = GDMP_SELECTION_UPDATED + "/experts";
	public static final String GDMP_ALTERNATIVES_SELECTION_UPDATED = GDMP_SELECTION_UPDATED + "/alternatives";
	public static final String GDMP_CRITERIA_SELECTION_UPDATED = GDMP_SELECTION_UPDATED + "/criteria";
	public static final String GDMP_DOMAINS_SELECTION_UPDATED = GDMP_SELECTION_UPDATED + "/domains";
		
	public static final String GDMP_UPDATED = TOPIC_BASE + "/UPDATED";
	
	public static final String GDMP_EXPERTS_UPDATED = GDMP_UPDATED + "/experts";
	public static final String GDMP_ALTERNATIVES_UPDATED= GDMP_UPDATED + "/alternatives";
	public static final String GDMP_CRITERIA_UPDATED = GDMP_UPDATED + "/criteria";
	public static final String GDMP_DOMAINS_UPDATED = GDMP_UPDATED + "/domains";
	public static final String GDMP_PREFERENCES_UPDATED = GDMP_UPDATED + "/preferences";
	
	/**
	 * Plain keys for event data; most equal a topic's last segment, e.g. FIELD_EXPERTS and
	 * GDMP_EXPERTS_UPDATED both end in "experts", while FILE and GROUPED match no topic.
	 */
	public static final String FIELD_FILE = "file";
	public static final String FIELD_EXPERTS = "experts";
	public static final String FIELD_ALTERNATIVES = "alternatives";
	public static final String FIELD_CRITERIA = "criteria";
	public static final String FIELD_DOMAINS = "domains";
	public static final String FIELD_PREFERENCES = "preferences";
	public static final String FIELD_GROUPED = "grouped";

}
