package com.welvelia.business.objects;

// PropertyName: CTabBar, PropertyType: Class, PropertyValue: public class CTabBar extends BaseObject
public class CTabBar extends BaseObject {
    // PropertyName: tabBarID, PropertyType: Attribute, PropertyValue: public long tabBarID;
	public long tabBarID;
    // PropertyName: organizationID, PropertyType: Attribute, PropertyValue: public long organizationID;
	public long organizationID;
    // PropertyName: name, PropertyType: Attribute, PropertyValue: public String name;
	public String name;
    //-- ctor attributes
    // PropertyName: CTabBar, PropertyType: Ctor, PropertyValue: public CTabBar()
	public CTabBar() {
		tabBarID = 0;
		organizationID = 0;
		name = null;
	}
}
