package com.welvelia.business.objects;

// PropertyName: CTourObject, PropertyType: Class, PropertyValue: public class CTourObject
public class CTourObject {

    // PropertyName: tourID, PropertyType: Attribute, PropertyValue: public long tourID;
	public long tourID;
    // PropertyName: objectID, PropertyType: Attribute, PropertyValue: public long objectID;
	public long objectID;
    //-- ctor attributes
    // PropertyName: CTourObject, PropertyType: Ctor, PropertyValue: public CTourObject() {	}
	public CTourObject() {
	}
}
