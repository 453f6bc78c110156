package com.welvelia.business.objects;

// PropertyName: CRequestLog, PropertyType: Class, PropertyValue: public class CRequestLog
public class CRequestLog {
    // PropertyName: _requestLogID, PropertyType: Attribute, PropertyValue: public long _requestLogID;
	public long _requestLogID;
    // PropertyName: _requestDateTime, PropertyType: Attribute, PropertyValue: public String _requestDateTime;
	public String _requestDateTime;
    // PropertyName: _requestDateTimeInMillis, PropertyType: Attribute, PropertyValue: public long _requestDateTimeInMillis;
	public long _requestDateTimeInMillis;
    // PropertyName: _commsElapseTimeInSecs, PropertyType: Attribute, PropertyValue: public double _commsElapseTimeInSecs;
	public double _commsElapseTimeInSecs;
    // PropertyName: _handlerElapseTimeInSecs, PropertyType: Attribute, PropertyValue: public double _handlerElapseTimeInSecs;
	public double _handlerElapseTimeInSecs;
    // PropertyName: _success, PropertyType: Attribute, PropertyValue: public int _success; // 0: fail; 1: success
	public int _success; // 0: fail; 1: success
    // PropertyName: _errorMessage, PropertyType: Attribute, PropertyValue: public String _errorMessage;
	public String _errorMessage;
    // PropertyName: _OrganizationID, PropertyType: Attribute, PropertyValue: public long _OrganizationID;
	public long _OrganizationID;
    // PropertyName: _requestName, PropertyType: Attribute, PropertyValue: public String _requestName;
	public String _requestName;
    // PropertyName: _EventState, PropertyType: Attribute, PropertyValue: public int _EventState;
	public int _EventState;
    // PropertyName: _messageGUID, PropertyType: Attribute, PropertyValue: public String _messageGUID;
	public String _messageGUID;
    // PropertyName: _messageSize, PropertyType: Attribute, PropertyValue: public int _messageSize;
	public int _messageSize;
}
