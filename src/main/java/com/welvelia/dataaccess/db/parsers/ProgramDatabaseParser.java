/*
 * Collects one CProgram per record from key/value pairs and files it in the shared program vector
 * on the CApplicationData singleton. characters fills the current program field by sending each
 * non-null value through parse. parse picks the target field by a case-insensitive key match and
 * converts the value with the inherited value2Long, value2Int, value2Boolean or value2Double
 * helpers, or with plain toString. endElement commits the record: it removes any stored program
 * with the same programID, appends the new one and starts a fresh CProgram. All values for one
 * record must arrive before its endElement call, because program is the only state carried between
 * calls.
 */
package com.welvelia.dataaccess.db.parsers;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CProgram;
import com.welvelia.common.dictionary.DictionaryParser;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.Tools;

import java.util.Vector;

public class ProgramDatabaseParser extends DictionaryParser {

    /**
     * Holds the record currently being filled. It is created up front and replaced after each
     * commit, so later records do not write into the object already stored in the vector.
     */
    private CProgram program = new CProgram();

    public ProgramDatabaseParser(DictionaryEntry[][] dElements) {
        super(dElements);
    }

    /**
     * Null values are skipped, so a null column leaves that field at whatever a freshly
     * constructed CProgram gives it.
     */
    @Override
    public void characters(String key, Object value) {
        if (program == null) {
            program = new CProgram();
        }
        if (value != null) {
            parse(key, value);
        }
    }

    /**
     * Matches the key against a fixed chain of names with equalsIgnoreCase, so "programid" and
     * "PROGRAMID" both set programID. Only the first match runs, and an unknown key changes
     * nothing. The key decides the conversion: numeric IDs and revision numbers use value2Long,
     * and type codes, radius, accuracy, menu style and sort order use value2Int. Flags use
     * value2Boolean and coordinates use value2Double. Everything else stays as the value's
     * toString text, including the dates and LeagueSDID and HomeTeamSDID.
     */
    private void parse(String key, Object value) {
        if (key.equalsIgnoreCase("ProgramID")) {
            program.programID = value2Long(value);

        } else if (key.equalsIgnoreCase("OrganizationID")) {
            program.organizationID = value2Long(value);

        } else if (key.equalsIgnoreCase("TargetProgramTitle")) {
            program.targetProgramTitle = value.toString();

        } else if (key.equalsIgnoreCase("TargetProgramDescription")) {
            program.targetProgramDescription = value.toString();

        } else if (key.equalsIgnoreCase("DoNotChangeList")) {
            program.doNotChangeList = value.toString();

        } else if (key.equalsIgnoreCase("EnableSplashPage")) {
            program.enableSplashPage = value2Boolean(value);

        } else if (key.equalsIgnoreCase("TargetWelcomeTitle")) {
            program.targetWelcomeTitle = value.toString();

        } else if (key.equalsIgnoreCase("TargetWelcomeDescription")) {
            program.targetWelcomeDescription = value.toString();

        } else if (key.equalsIgnoreCase("EffectiveFromDate")) {
            program.effectiveFromDate = value.toString();

        } else if (key.equalsIgnoreCase("EffectiveToDate")) {
            program.effectiveToDate = value.toString();

        } else if (key.equalsIgnoreCase("Type")) {
            program.programType = value2Int(value);

        } else if (key.equalsIgnoreCase("SPCachingType")) {
            program.cachingType = value2Int(value);

        } else if (key.equalsIgnoreCase("TargetColorScheme")) {
            program.targetColorScheme = value.toString();

        } else if (key.equalsIgnoreCase("TargetTextColor")) {
            program.targetTextColor = value.toString();

        } else if (key.equalsIgnoreCase("DefaultBackgroundImageType")) {
            program.defaultBackgroundImageType = value2Int(value);

        } else if (key.equalsIgnoreCase("ProgramRevisionNumber")) {
            program.programRevisionNumber = value2Long(value);

        } else if (key.equalsIgnoreCase("OIR_ProgramRevisionNumber")) {
            program.oirProgramRevisionNumber = value2Long(value);

        } else if (key.equalsIgnoreCase("IsRental")) {
            program.isRental = value2Boolean(value);

        } else if (key.equalsIgnoreCase("WelcomeImageID")) {
            program.welcomeImageID = value2Long(value);

        } else if (key.equalsIgnoreCase("WelcomeGuideID")) {
            program.welcomeGuideID = value2Long(value);

        } else if (key.equalsIgnoreCase("OverrideTabBarID")) {
            program.overrideTabBarID = value2Long(value);

        } else if (key.equalsIgnoreCase("IsRestrictedProgram")) {
            program.isRestrictedProgram = value2Boolean(value);

        } else if (key.equalsIgnoreCase("AccessCodePromptText")) {
            program.accessCodePromptText = value.toString();

        } else if (key.equalsIgnoreCase("accessCode")) {
            program.accessCode = value.toString();

        } else if (key.equalsIgnoreCase("EventType")) {
            program.eventType = value2Int(value);

        } else if (key.equalsIgnoreCase("EventLatitude")) {
            program.eventLatitude = value2Double(value);

        } else if (key.equalsIgnoreCase("EventLongitude")) {
            program.eventLongitude = value2Double(value);

        } else if (key.equalsIgnoreCase("EventActiveZoneRadius")) {
            program.eventAZR = value2Int(value);

        } else if (key.equalsIgnoreCase("EventWiFiSSID")) {
            program.eventWiFiSSID = value.toString();

        } else if (key.equalsIgnoreCase("EventScheduleData")) {
            program.eventScheduleData = value.toString();

        } else if (key.equalsIgnoreCase("RefreshedByCS")) {
            program.refreshedByCS = value2Boolean(value);

        } else if (key.equalsIgnoreCase("CustomBackgroundImageID")) {
            program.customBackgroundImageID = value2Long(value);

        } else if (key.equalsIgnoreCase("CustomTitleBackgroundImageID")) {
            program.customTitleBackgroundImageID = value2Long(value);

        } else if (key.equalsIgnoreCase("SuppressTitleSubtitleText")) {
            program.suppressTitleSubtitleText = value2Boolean(value);

        } else if (key.equalsIgnoreCase("IsEventInProgress")) {
            program.isEventInProgress = value2Boolean(value);

        } else if (key.equalsIgnoreCase("ShowNonEventIfGPSNotAvail")) {
            program.showNonEventIfGPSNotAvail = value2Boolean(value);

        } else if (key.equalsIgnoreCase("LeagueSDID")) {
            program.leagueSDID = value.toString();

        } else if (key.equalsIgnoreCase("HomeTeamSDID")) {
            program.homeTeamSDID = value.toString();

        } else if (key.equalsIgnoreCase("WatermarkImageID")) {
            program.watermarkImageID = value2Long(value);

        } else if (key.equalsIgnoreCase("GuideBackgroundImageID")) {
            program.guideBackgroundImageID = value2Long(value);

        } else if (key.equalsIgnoreCase("SplashImageID")) {
            program.splashImageID = value2Long(value);

        } else if (key.equalsIgnoreCase("GPSAccuracyInMeters")) {
            program.gpsAccuracyInMeters = value2Int(value);

        } else if (key.equalsIgnoreCase("TargetMenuStyle")) {
            program.targetMenuStyle = value2Int(value);

        } else if (key.equalsIgnoreCase("IsParentProgram")) {
            program.isParentProgram = value2Boolean(value);

        } else if (key.equalsIgnoreCase("PlayerCustomField1Label")) {
            program.playerCustomField1Label = value.toString();

        } else if (key.equalsIgnoreCase("PlayerCustomField2Label")) {
            program.playerCustomField2Label = value.toString();

        } else if (key.equalsIgnoreCase("PlayerCustomField3Label")) {
            program.playerCustomField3Label = value.toString();

        } else if (key.equalsIgnoreCase("PlayerCustomField4Label")) {
            program.playerCustomField4Label = value.toString();

        } else if (key.equalsIgnoreCase("shortName")) {
            program.shortName = value.toString();
        } else if (key.equalsIgnoreCase("sortOrder")) {
            program.sortOrder = value2Int(value);
        } else if (key.equalsIgnoreCase("TargetProgramSelectionTitle")) {
            program.targetProgramSelectionTitle = value.toString();
        } else if (key.equalsIgnoreCase("TargetProgramSelectionDescription")) {
            program.targetProgramSelectionDescription = value.toString();
        } else if (key.equalsIgnoreCase("IsBackButtonTextBack")) {
            program.isBackButtonTextBack = value2Boolean(value);
        }
    }

    /**
     * Commits the filled program. Everything runs inside one try, so if any step throws, the error
     * is only printed and the record may not have been added. program is also not replaced in that
     * case, and the next record's values are then written into the same object.
     */
    @Override
    public void endElement() {
        try {
            if (CApplicationData.getInstance().mProgramVector == null) {
                CApplicationData.getInstance().mProgramVector = new Vector<CProgram>();
            }

            // Drop any earlier entry with the same program ID before adding the new one
            int intLoop = 0;
            // Removing at intLoop shifts later elements left, so intLoop is stepped back to
            // re-check the same index. With stored IDs [5, 5, 7] and a new program 5, index 0 is
            // removed twice, leaving [7]. Without the step back, the second 5 would slide into
            // index 0 after that index was checked, and it would survive.
            for (intLoop = 0; intLoop < CApplicationData.getInstance().mProgramVector.size(); intLoop++) {
                if (CApplicationData.getInstance().mProgramVector.get(intLoop).programID == program.programID) {
                    CApplicationData.getInstance().mProgramVector.remove(intLoop);
                    intLoop--;
                }
            }
            // The new record always goes to the end, so [5, 7] reloaded with program 5 becomes [7,
            // 5] and the program loses its old position.
            CApplicationData.getInstance().mProgramVector.addElement(program);

            // The vector holds the committed object by reference, so a new instance is needed
            // before the next record's characters calls start setting fields.
            program = new CProgram();
        } catch (Exception ex) {
            // Failures only reach standard output; the caller gets no signal that the record was
            // skipped.
            System.out.println("HVT: ParseIntroPage: Parsing ERROR " + ex.getMessage());
        }
    }

    /**
     * Errors reported to the parser are only logged through Tools.print, and any half-filled
     * program is left as it is.
     */
    @Override
    public void exception(Exception e) {
        Tools.print("Error Occourced while fetching the data from the database: " + e.toString());
    }
}
