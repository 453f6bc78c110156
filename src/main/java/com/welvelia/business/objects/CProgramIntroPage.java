package com.welvelia.business.objects;

// PropertyName: CProgramIntroPage, PropertyType: Class, PropertyValue: public class CProgramIntroPage
public class CProgramIntroPage {
    // PropertyName: programID, PropertyType: Attribute, PropertyValue: public long programID;
	public long programID;
    // PropertyName: introPageID, PropertyType: Attribute, PropertyValue: public long introPageID;
	public long introPageID;
	// PropertyName: targetSequence, PropertyType: Attribute, PropertyValue: public int targetSequence;
	public int targetSequence;
    //-- ctor attributes
    // PropertyName: CProgramIntroPage, PropertyType: Ctor, PropertyValue: public CProgramIntroPage()
	public CProgramIntroPage() {
		programID = 0;
		introPageID = 0;
		targetSequence = 0;
	}
}
