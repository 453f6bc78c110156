package com.welvelia.dataaccess.xmlparsers;

import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CLivePoll;
import com.welvelia.business.objects.CLivePollEnumAnswer;
import com.welvelia.dataaccess.db.parsers.LivePollDatabaseParser;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.dataaccess.db.table.LivePollEnumAnswerTable;
import com.welvelia.dataaccess.db.table.LivePollTable;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * Model class to handle marshalling CLivePoll from GetLivePollsConfig requests.
 *
XML structure using whitespace indentation.  
 <GetLivePollsConfig_Response xmlns="" Timestamp="" PRN="" PID="" PIL=""> 
 	<LivePollsTableSerialNumber></LivePollsTableSerialNumber>
 		<LivePolls>
 			<LivePoll>
 				<OID></OID>
 				<ID></ID>
 				<TT></TT>
 				<TD></TD>
 				<Type></Type>
 				<LDT></LDT>
 				<CDT></CDT>
 				<LA></LA>
 				<D></D>
 				<CA></CA>
 				<CAEID></CAEID>
 				<WAID></WAID>
 				<WPID></WPID>
 				<PV></PV>
 				<RR></RR>
 				<LivePollEnumAnswers>
 					<LivePollEnumAnswer>
 						<AID></AID>
 						<ID></ID>
 						<OID></OID>
 						<LivePollID></LivePollID>
 						<EnumAnswer></EnumAnswer>
 					</LivePollEnumAnswer> 
	 			</LivePollEnumAnswers> 
 			</LivePoll>
 		</LivePolls>
 </GetLivePollsConfig_Response>
 
 @see {@link com.welvelia.business.objects.CLivePoll}
 @see {@link com.welvelia.business.objects.CLivePollEnumAnswer}
 */
public class ParseLivePolls extends BaseXCOParser {
   // xml parses the LIVEPOLL and nested LIVEPOLLENUMANSWERS with a delimited.
   private int parsingScope = INACTIVE;
   /**
    * ENUMANSWER is nested inside LIVEPOLL and returns to LIVEPOLL at its end tag.
    * CONSUMERNOTIFICATION returns to INACTIVE.
    */
   private static final int INACTIVE = 0;
   private static final int CONSUMERNOTIFICATION=1;
   private static final int LIVEPOLL=2;
   private static final int ENUMANSWER=3;
   
   private CApplicationData appData = CApplicationData.getInstance();

   private CLivePoll livePoll = null;
   private CLivePollEnumAnswer livePollEnumAnswer = null;
   private String consumerNotification = null;

   StringBuffer sBuffer = null; // buffer parsed char[]

   /**
    * Called by the XML Parser which in turn gets it data from the XML Reader that gets it from the Data's characters calls
    * Note that the XML parser may break the XML data into multiple character calls if the data contains delimiters. This function
    * should reconstitute the string fragements into the XML sBuffer that will be later used by one of the sb2... functions to return
    * the value as a string, long or int.
    */
   @Override
   public void characters(char[] ch, int start, int length) {
      // Text outside an active scope or without a buffer is dropped. Fragments of one value are
      // appended together.
      if ((parsingScope == INACTIVE) || (ch == null) || (length == 0) || (sBuffer == null))
         return;// do nothing if we are not in an active parsing scope

      try {
         sBuffer.append(ch, start, length);
      }
      catch (Exception e) {
         // Log the error
         Log.e(this.getClass().getName(), "XML ch[] appending exception:" + e.getMessage());
      }
   }

   @Override
   public void startElement(String uri, String localName, String qName, Attributes atts) {
      
      // The lists live on the shared CApplicationData and are created only if null. Entries from
      // earlier parses stay unless something clears them.
      if(localName.equalsIgnoreCase("LivePolls")){
         if(this.appData.ct_LivePolls==null)
            this.appData.ct_LivePolls = new Vector<CLivePoll>();
      }
      else if(localName.equalsIgnoreCase("LivePoll")){
         this.livePoll = new CLivePoll();
         this.parsingScope=LIVEPOLL;
      }
      
      // This is a separate if and not else-if. The names tested above never match here, so only
      // one branch runs for each element.
      if(localName.equalsIgnoreCase("LivePollEnumAnswers")){
         if(this.appData.ct_LivePollEnumAnswers==null)
            this.appData.ct_LivePollEnumAnswers = new Vector<CLivePollEnumAnswer>();
      }
      else if(localName.equalsIgnoreCase("LivePollEnumAnswer")){
         this.livePollEnumAnswer = new CLivePollEnumAnswer();
         this.parsingScope = ENUMANSWER;
      }
      else if(localName.equalsIgnoreCase("ConsumerNotification")){
         // Cleared at each ConsumerNotification. Its text is attached to a poll only if this
         // element ends before that poll's LPState.
         this.parsingScope = CONSUMERNOTIFICATION;
         this.consumerNotification=null;// reset the notification
      }
      if (parsingScope != INACTIVE)
         sBuffer = new StringBuffer(); // a new buffer per start tag inside a scope
   }

   @Override
   public void endElement(String uri, String localName, String qName) {
      switch (parsingScope) {
         // Any end tag leaves this scope. The text is kept only for the ConsumerNotification tag.
         case CONSUMERNOTIFICATION:
            if (localName.equalsIgnoreCase("ConsumerNotification"))
               consumerNotification = sb2String(sBuffer);
            parsingScope = INACTIVE;
            break;
            
         case LIVEPOLL:
            // Enum answers copy this ID when their own ID tag ends, so a poll's ID must come
            // before its answers.
            if (localName.equalsIgnoreCase("ID")){
               livePoll.livePollID = sb2Long(sBuffer);
            }
            else if(localName.equalsIgnoreCase("OID")){
               livePoll.organizationID = sb2Long(sBuffer);
            }
            else if(localName.equalsIgnoreCase("LPState")){
               // Both queries below use livePollID and organizationID, so ID and OID must be
               // parsed before LPState.
               livePoll.state = sb2Int(sBuffer);// NOTE: The real meaning of 'state' also relies upon the response on the consumerNotiifcation for exception states
               
               // State 1 removes the stored enum answers for this poll and organization.
               if(livePoll.state == 1){ // deleted
                  //Delete any CLivePollEnumAnswer from DB
                  DatabaseHelper.executeSQLQuery("DELETE FROM CT_LIVEPOLLENUMANSWER WHERE LivePollID="+livePoll.livePollID+" AND OrganizationID="+livePoll.organizationID);
               }
               else if(livePoll.state == 2 || livePoll.state==3){// winner or loser
                  // The parsed state is saved here because the poll object is replaced by the
                  // stored row and then has this state put back.
                  int state = livePoll.state;
                  System.out.println("winner or loser");
                  
                  //Get the CLivePoll from DB
                  String sql = "select * from CT_LIVEPOLL where OrganizationID="+livePoll.organizationID+ " and LivePollID="+livePoll.livePollID;                  
                  //Database Parser
                  Vector<CLivePoll> collected = new Vector<CLivePoll>();
                  if(this.appData.ct_LivePolls!=null){
                     collected.addAll(this.appData.ct_LivePolls);
                     this.appData.ct_LivePolls.clear();
                  }
                  
                  // get(0) relies on the database parse filling the list that was just cleared.
                  // The polls already collected earlier in this response are put back afterwards.
                  DictionaryEntry[][] dataResponse = DatabaseHelper.get(sql);
                  if(dataResponse!=null){
                     new LivePollDatabaseParser(dataResponse);
                  }
                  
                  //Get newest CLivePoll Parsed
                  if(this.appData.ct_LivePolls!=null && !this.appData.ct_LivePolls.isEmpty())
                     this.livePoll = this.appData.ct_LivePolls.get(0);
                  if(this.appData.ct_LivePolls==null)
                     this.appData.ct_LivePolls = new Vector<CLivePoll>();
                  this.appData.ct_LivePolls.clear();
                  this.appData.ct_LivePolls.addAll(collected);
                  
                  //Set back the Winner or Loser state
                  this.livePoll.state = state;
               }
               
               // Copies the most recent ConsumerNotification text onto the poll as its exception
               // description.
               if(this.consumerNotification!=null){// parsed from an earlier ConsumerNotification element
                  this.livePoll.exceptionDescription = this.consumerNotification;
               }
            }
            else if(localName.equalsIgnoreCase("TT"))
               this.livePoll.targetTitle=sb2String(sBuffer);
            else if(localName.equalsIgnoreCase("TD"))
               this.livePoll.targetDescription=sb2String(sBuffer);
            else if(localName.equalsIgnoreCase("Type"))
               this.livePoll.type=sb2Int(sBuffer);
            else if(localName.equalsIgnoreCase("ET"))
               this.livePoll.eventType=sb2Int(sBuffer);
            else if(localName.equalsIgnoreCase("LDT"))
               this.livePoll.liveDateTime=sb2String(sBuffer);
            else if(localName.equalsIgnoreCase("CDT"))
               this.livePoll.closedDateTime=sb2String(sBuffer);
            else if(localName.equalsIgnoreCase("CA"))
               this.livePoll.correctAnswerOpenText= sb2String(sBuffer);
            else if(localName.equalsIgnoreCase("CAEID"))
               this.livePoll.correctAnswerEnumAnswerID=sb2Long(sBuffer);
            else if(localName.equalsIgnoreCase("WAID"))
               this.livePoll.winnersAudioID=sb2Long(sBuffer);
            else if(localName.equalsIgnoreCase("WPID")){
               this.livePoll.winnersPromoIntroPageID=sb2Long(sBuffer);
            }
               
            else if(localName.equalsIgnoreCase("PV"))
               this.livePoll.numSecsPromoValid=sb2Int(sBuffer);
            else if(localName.equalsIgnoreCase("RR"))
               this.livePoll.userRegistrationRequired = sb2Boolean(sBuffer);
            else if(localName.equalsIgnoreCase("IR"))
               this.livePoll.isUserRegistered = sb2Boolean(sBuffer);
            
            else if(localName.equalsIgnoreCase("LivePoll")){
               //Add Current CLivePoll to appData.ct_livePolls collection
               this.appData.ct_LivePolls.addElement(this.livePoll);
               // Back to INACTIVE, so the next LivePoll start sets up a new poll.
               this.livePoll=null;
               this.parsingScope=INACTIVE;
            }
            break;
                     
         case ENUMANSWER:
            if(localName.equalsIgnoreCase("ID")){
               this.livePollEnumAnswer.livePollEnumAnswerID = sb2Long(sBuffer);
               // Takes the ID of the enclosing poll, which must already be set.
               this.livePollEnumAnswer.livePollID = this.livePoll.livePollID;
            }
            else if(localName.equalsIgnoreCase("OID"))
               this.livePollEnumAnswer.organizationID=sb2Long(sBuffer);
            else if(localName.equalsIgnoreCase("EnumAnswer"))
               this.livePollEnumAnswer.enumAnswer=sb2String(sBuffer);
            else if(localName.equalsIgnoreCase("LivePollEnumAnswer")){
               this.appData.ct_LivePollEnumAnswers.addElement(this.livePollEnumAnswer);
               this.livePollEnumAnswer=null;
               // Returns to LIVEPOLL so the poll's remaining fields and its closing tag are
               // handled.
               this.parsingScope=LIVEPOLL;
            }
            break;
      }

      // Save Livepolls to table if done with Response
      if (localName.equalsIgnoreCase("GetLivePollsConfig_Response")){
         // Runs on the response end tag whatever the scope.
         saveDatabase();
      }
   }
   
   /**
    * With no polls, the answers are not saved either. Neither list is cleared afterwards.
    */
   private void saveDatabase(){
      //Nothing parsed
      if(appData.ct_LivePolls==null || appData.ct_LivePolls.size()==0) return;
      
      //Save to CT_LIVEPOLL
      LivePollTable livePollTable = new LivePollTable(context);
      try{
         livePollTable.beginTransaction();
         
         if(appData.ct_LivePolls!=null){
            for(int i=0;i<appData.ct_LivePolls.size();i++){
               CLivePoll ls = appData.ct_LivePolls.elementAt(i);                  
               livePollTable.mergeData(ls);
            }
         }            
         livePollTable.setTransactionSuccessful();
      }
      finally{
         livePollTable.endTransaction();
      }
      
      //Save to CT_LIVEPOLLENUMANSWER
      LivePollEnumAnswerTable livePollEnumAnswerTable = new LivePollEnumAnswerTable(context);
      // This is a separate transaction from the polls. If it fails, the polls already committed
      // stay saved.
      try{
         livePollEnumAnswerTable.beginTransaction();
         
         if(appData.ct_LivePollEnumAnswers!=null){
            for(int i=0;i<appData.ct_LivePollEnumAnswers.size();i++){
               CLivePollEnumAnswer en = appData.ct_LivePollEnumAnswers.elementAt(i);                  
               livePollEnumAnswerTable.mergeData(en);
            }
         }            
         livePollEnumAnswerTable.setTransactionSuccessful();
      }
      finally{
         livePollEnumAnswerTable.endTransaction();       
      }
         
   }//End of saveDatabase

}
