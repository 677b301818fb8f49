/*
 * Loads one language's user-interface text from an XML asset into several hundred public String
 * fields, and converts between language indices, enum constants and two-letter codes. The nested
 * LANGUAGE enum normalizes any code by turning it into an index and back, so the stored locale is
 * always a code that ParseIndex2String can return. The constructor stores the English code and
 * calls load. load builds an asset name from the stored code, opens it through openLanguageXML,
 * and walks the pull parser's events, copying each element's text into the field its tag names.
 * openLanguageXML keeps the stream it opens in a field so load's finally block can close it. To
 * switch language a caller must call setLocaleLanguage and then load, and fields the new file does
 * not mention keep their earlier text.
 */
package com.mitato.config;

import android.app.Activity;
import android.content.res.AssetManager;

import com.mitato.MainActivity;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Each instance holds its own string table and its own Activity, and only the enum is static, so
 * two instances can hold different languages at the same time.
 */
public class LocaleParser {
	/**
	 * Each constant's index equals its declaration position, from 0 for ENGLISH to 16 for LAN_MAX;
	 * the static helpers below translate indices with explicit switch statements, never with
	 * ordinal() or values(), so reordering the constants alone changes nothing they return.
	 */
	public enum LANGUAGE {
						ENGLISH              (0),
						TRADITIONAL_CHINESE  (1),
						JAPANESE             (2),
						ITALIAN              (3),
						RUSSIAN              (4),
						SWEDISH              (5),
						ROMANIA              (6),
						TURKISH              (7),
						POLAND               (8),
						GERMAN               (9),
						TAILAND              (10),					
						FRANCE               (11),
						BULGARIANS           (12),
						NEDERLANDS           (13),
						CROATIAN             (14),
						ARABIC               (15),
						/**
						 * LAN_MAX is the exclusive bound of the search in ParseString2Index, which
						 * probes indices 0 to 15; it has no case in either switch, so converting
						 * it yields ENGLISH or "en".
						 */
						LAN_MAX              (16);			
		/**
		 * Fixed when the constant is created; GetIndex returns it unchanged and GetString passes
		 * it to ParseIndex2String.
		 */
		private final int m_nIndex;
		LANGUAGE(int nIndex){
			this.m_nIndex = nIndex;
		};		
		/**
		 * The code is computed from the index on each call, so a constant's code depends only on
		 * which switch case its index hits: GERMAN (9) gives "de", and a constant whose index has
		 * no case gives "en".
		 */
		public String GetString(){
			return ParseIndex2String(m_nIndex);
		}				
		public int GetIndex(){
			return m_nIndex;
		}
		
		/**
		 * Explicit cases exist for 1, 2 and 4 through 14; every other value, including 0,
		 * LAN_MAX's 16 and negative numbers, falls to the default, so the method never returns
		 * null and never throws.
		 */
		static public LANGUAGE ParseIndex2Language(final int _nIndex){
			switch(_nIndex){
            case 1: return TRADITIONAL_CHINESE;
            case 2: return JAPANESE;
            case 4: return RUSSIAN;
            case 5: return SWEDISH;
            case 6: return ROMANIA;
			case 7: return TURKISH;			
			case 8: return POLAND;
			case 9: return GERMAN;
			case 10: return TAILAND;
			case 11: return FRANCE;
			case 12: return BULGARIANS;
			case 13: return NEDERLANDS;
			case 14: return CROATIAN;
			// Index 0 reaches ENGLISH only through this default, which is why ENGLISH has no case
			// of its own.
			default: return ENGLISH;
			}
		}
		
		/**
		 * Covers exactly the indices that ParseIndex2Language covers, which keeps round trips
		 * stable: "ru" is found at index 4, ParseIndex2Language(4) is RUSSIAN, and
		 * RUSSIAN.GetString() is "ru" again. load depends on this when it rebuilds the asset name
		 * from the stored code.
		 */
		static public String ParseIndex2String(final int _nIndex){
			switch(_nIndex){
            case 1: return "zh";//TRADITIONAL_CHINESE;
            case 2: return "ja";//JAPANESE;
            case 4: return "ru";//RUSSIAN;
            case 5: return "sv";//SWEDISH;
            case 6: return "ro";//ROMANIA;
			case 7: return "tr";//TURKISH;			
			case 8: return "pl";//POLAND;
			case 9: return "de";//GERMAN;
			case 10: return "th";//TAILAND;
			case 11: return "fr";//FRANCE;
			case 12: return "bg";//BULGARIANS;
			case 13: return "nl";//NEDERLANDS;
			case 14: return "hr";//CROATIAN;
			// Because every index without a case returns "en", several indices share this code,
			// and ParseString2Index, probing upward from 0, always maps "en" to 0.
			default: return "en";//ENGLISH;
			}
		}
		
		
		/**
		 * Converts each index from 0 to 15 to a code and compares it with the argument, returning
		 * the first match. For "de" the tenth probe (index 9) matches and 9 is returned. The
		 * comparison is exact and case-sensitive, so "DE" or " de" finds nothing. A null argument
		 * throws NullPointerException at the first probe, because equals is called on the
		 * argument.
		 */
		static public int ParseString2Index(final String szLanguage){
			for (int nIndex = 0; nIndex < LAN_MAX.GetIndex(); nIndex++)
				if(szLanguage.equals(ParseIndex2String(nIndex)))
					return nIndex;
			// Unknown codes are not rejected but become ENGLISH's index, and this is how
			// setLocaleLanguage turns any input string into a usable code.
			return ENGLISH.GetIndex();
		}
		
		/**
		 * Chains the two lookups, for example "ja" → 2 → JAPANESE and "xx" → 0 → ENGLISH; it
		 * throws on null the same way ParseString2Index does.
		 */
		static public LANGUAGE ParseString2Language(final String szLanguage){
			return ParseIndex2Language(ParseString2Index(szLanguage));
		}

	};
	/**
	 * load reaches the AssetManager through this field. If it is null, getAssets throws inside
	 * load's try block, so the constructor still returns but every field stays at its initial
	 * empty string.
	 */
	Activity m_Context;
	/**
	 * Always a value returned by ParseIndex2String, because its only writers, the constructor and
	 * setLocaleLanguage, both go through that method; load reads it to choose the asset file.
	 */
	private String m_szLocaleLanguage;
	/**
	 * Stream opened by openLanguageXML for the current load(); load() closes it when parsing ends.
	 */
	private InputStream m_LanguageStream;
	
	/**
	 * The constructor loads English at once, so a new instance already holds the strings of en.xml
	 * before any caller picks another language. If that asset is missing or malformed, the failure
	 * is printed and not thrown, and the instance is still created with whatever fields were
	 * filled before the failure.
	 */
	public LocaleParser(Activity _context) {
		m_Context = _context;
		// This must be set before load runs, because load derives the asset name from this field.
		m_szLocaleLanguage = LANGUAGE.ENGLISH.GetString();
		load();
	}
	
	/**
	 * Opens the named asset, records the stream in m_LanguageStream and returns a parser set to
	 * the start of the document. It closes nothing itself; closing is left to load's finally
	 * block. Any exception from opening the asset or from creating the parser propagates to load.
	 */
	private XmlPullParser openLanguageXML(final String szFileName)
		throws Exception {		
		AssetManager am = m_Context.getAssets();
		InputStream in = am.open(szFileName);
		// The stream is recorded before the parser is built, so that if newInstance, newPullParser
		// or setInput throws, load's finally block still finds this stream and closes it.
		m_LanguageStream = in;
		// Init XmlPullParser
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		// Each load gets a new parser, so no parser state carries over from one language to the
		// next.
		XmlPullParser xpParser = factory.newPullParser();		
		// Naming the encoding makes the parser decode the asset bytes as UTF-8, so language files
		// must be stored in UTF-8 for non-Latin scripts to come out right.
		xpParser.setInput(in,"utf-8");		
		return xpParser;
	}
	
	/**
	 * Normalizes the argument by mapping it to an index and back to a code: "fr" → 11 → "fr",
	 * while "it", "" or "FR" → 0 → "en". It only records the choice, and the fields keep the old
	 * language until load runs. A null argument throws from ParseString2Index before the field
	 * changes.
	 */
	public void setLocaleLanguage(final String szLanguage) {
		String szValidLanguage = LANGUAGE.ParseIndex2String(LANGUAGE.ParseString2Index(szLanguage));		
		m_szLocaleLanguage = szValidLanguage;
	}

	/**
	 * Returns the normalized code, which can differ from the string passed to setLocaleLanguage
	 * ("EN" is stored as "en"). It can also name a language whose strings are not loaded yet, if
	 * load has not run since the last set.
	 */
	public String getLocaleLanguage() {
		return m_szLocaleLanguage;
	}	

	/**
	 * Overwrites each field whose tag appears in the asset for the stored code, without clearing
	 * any field first. An entry missing from the new file therefore keeps the text an earlier load
	 * gave it, at first the English text loaded by the constructor. The loop expects a root
	 * element that holds flat elements containing only text, and each text event is written to the
	 * field named by its enclosing tag.
	 */
	public void load(){
		// The stored code becomes a constant and then a code again before the extension is added,
		// for example "de" → GERMAN → "de.xml"; a name without a folder is opened from the top
		// level of the app's assets.
		String szAsset = LANGUAGE.ParseString2Language(m_szLocaleLanguage).GetString() + ".xml";
		
		// One try block covers everything from opening the asset to the last event. A failure at
		// any point stops parsing but leaves the fields already assigned in place, so the table
		// can end up partly in the new language and partly in the old one.
		try{
			XmlPullParser xpParser = openLanguageXML(szAsset);
			// Holds the text of the current event, is reused for every field, and is never reset
			// between entries.
			String strNode = null;		
			// True only between the start tag of a non-root element and the next end tag, so
			// fields are written only from text directly inside such an element.
			boolean readFlag = false;
			// The first next() moves past START_DOCUMENT to the first real event, so the switch
			// never sees START_DOCUMENT.
			int eventType = xpParser.next();
			// Holds the name of the latest start tag and stays null until the first one. No text
			// is matched against it while it is null, because readFlag is still false then.
			String tag = null;
			// The loop runs until END_DOCUMENT. In a malformed document next() throws instead, and
			// control leaves the loop through the catch below.
			for(;eventType != XmlPullParser.END_DOCUMENT;eventType = xpParser.next()){			
				switch(eventType){
				case XmlPullParser.START_TAG:				
					// The same tag variable is later compared in the TEXT case, so it must hold
					// the element whose text comes next; nested elements would replace it with the
					// inner name.
					tag = xpParser.getName();
					// Only an element named exactly "root" is skipped. With any other root name,
					// readFlag becomes true at the root, and the whitespace before the first entry
					// reaches the unmatched branch below and is logged under the root's name.
					if(!tag.equals("root")) 
						readFlag = true;					
					break;				
				case XmlPullParser.END_TAG:				
					// Every end tag turns reading off, so whitespace and newlines between one
					// entry's end tag and the next start tag are skipped instead of being written
					// into the previous field.
					readFlag = false;
					break;
				// An empty element such as <COMMON_NONE></COMMON_NONE> produces no TEXT event, so
				// its field keeps its previous value rather than becoming an empty string.
				case XmlPullParser.TEXT:
					if(readFlag){
						// The text is assigned as the parser returns it, with no trimming, so
						// spaces or line breaks inside an element become part of the displayed
						// string.
						strNode = xpParser.getText();
						// Each test is an exact, case-sensitive equality, and the chain stops at
						// the first branch that matches, so one text event writes at most one
						// field. If a file repeats an element, the later text overwrites the
						// earlier. A tag near the end of the chain is reached only after every
						// earlier test has failed, so branch order changes speed but not which
						// field is written, as long as no two branches test the same tag.
						if(tag.equals("COMMON_BUTTON_OK")){
							// Each branch writes the field spelled like its tag. Adding a string
							// means adding both a field below and a branch here; without the
							// branch the tag falls to the logging branch and the field stays
							// empty.
							this.COMMON_BUTTON_OK = strNode;
						} else if (tag.equals("COMMON_BUTTON_YES")) {
							this.COMMON_BUTTON_YES = strNode;
						} else if (tag.equals("COMMON_BUTTON_NO")) {
							this.COMMON_BUTTON_NO = strNode;
						} else if (tag.equals("COMMON_BUTTON_CLOSE")) {
							this.COMMON_BUTTON_CLOSE = strNode;
						} else if (tag.equals("COMMON_BUTTON_CANCEL")) {
							this.COMMON_BUTTON_CANCEL = strNode;
						} else if (tag.equals("COMMON_BUTTON_ADD")) {
							this.COMMON_BUTTON_ADD = strNode;
						} else if (tag.equals("COMMON_BUTTON_SAVE")) {
							this.COMMON_BUTTON_SAVE = strNode;
						} else if (tag.equals("COMMON_BUTTON_DONE")) {
							this.COMMON_BUTTON_DONE = strNode;
						} else if (tag.equals("COMMON_REQUIRED")) {
							this.COMMON_REQUIRED = strNode;
						} else if (tag.equals("COMMON_BUTTON_OK2")) {
							this.COMMON_BUTTON_OK2 = strNode;
						} else if (tag.equals("COMMON_DEFAULT")) {
							this.COMMON_DEFAULT = strNode;
						} else if (tag.equals("COMMON_SECOND1")) {
							this.COMMON_SECOND1 = strNode;
						} else if (tag.equals("COMMON_SECOND2")) {
							this.COMMON_SECOND2 = strNode;
						} else if (tag.equals("COMMON_SECOND3")) {
							this.COMMON_SECOND3 = strNode;
						} else if (tag.equals("COMMON_FROM")) {
							this.COMMON_FROM = strNode;
						} else if (tag.equals("COMMON_TO")) {
							this.COMMON_TO = strNode;
						} else if (tag.equals("COMMON_DAYS")) {
							this.COMMON_DAYS = strNode;
						} else if (tag.equals("COMMON_RETRY")) {
							this.COMMON_RETRY = strNode;
						} else if (tag.equals("COMMON_ALLOW")) {
							this.COMMON_ALLOW = strNode;
						} else if (tag.equals("COMMON_OTHER")) {
							this.COMMON_OTHER = strNode;
						} else if (tag.equals("COMMON_NONE")) {
							this.COMMON_NONE = strNode;
						} else if (tag.equals("IDS_IWIZARD")) {
							// The iWizard branches start here, yet their fields are declared in a
							// separate group further down; chain order and declaration order are
							// unrelated, so look up a tag by name when editing.
							this.IDS_IWIZARD = strNode;
						} else if (tag.equals("IDS_IWIZARD_SETUP_CAM_WITH")) {
							this.IDS_IWIZARD_SETUP_CAM_WITH = strNode;
						} else if (tag.equals("IDS_IWIZARD_SELECT_CAMERA")) {
							this.IDS_IWIZARD_SELECT_CAMERA = strNode;
						} else if (tag.equals("IDS_IWIZARD_RESEARCH_CAMERA")) {
							this.IDS_IWIZARD_RESEARCH_CAMERA = strNode;
						} else if (tag.equals("IDS_IWIZARD_IP_ADDRESS")) {
							this.IDS_IWIZARD_IP_ADDRESS = strNode;
						} else if (tag.equals("IDS_IWIZARD_HTTP_PORT")) {
							this.IDS_IWIZARD_HTTP_PORT = strNode;
						} else if (tag.equals("IDS_IWIZARD_CONNECTION_TYPE")) {
							this.IDS_IWIZARD_CONNECTION_TYPE = strNode;
						} else if (tag.equals("IDS_IWIZARD_SN")) {
							this.IDS_IWIZARD_SN = strNode;
						} else if (tag.equals("IDS_IWIZARD_FW")) {
							this.IDS_IWIZARD_FW = strNode;
						} else if (tag.equals("IDS_IWIZARD_WIRED")) {
							this.IDS_IWIZARD_WIRED = strNode;
						} else if (tag.equals("IDS_IWIZARD_WIRELESS")) {
							this.IDS_IWIZARD_WIRELESS = strNode;
						} else if (tag.equals("IDS_IWIZARD_ENTER_PASSWORD")) {
							this.IDS_IWIZARD_ENTER_PASSWORD = strNode;
						} else if (tag.equals("IDS_IWIZARD_NEXT")) {
							this.IDS_IWIZARD_NEXT = strNode;
						} else if (tag.equals("IDS_IWIZARD_PASSWORD_NOT_CORRECT")) {
							this.IDS_IWIZARD_PASSWORD_NOT_CORRECT = strNode;
						} else if (tag.equals("IDS_IWIZARD_ENABLE_WIFI")) {
							this.IDS_IWIZARD_ENABLE_WIFI = strNode;
						} else if (tag.equals("IDS_IWIZARD_CHOOSE_NETWORK")) {
							this.IDS_IWIZARD_CHOOSE_NETWORK = strNode;
						} else if (tag.equals("IDS_IWIZARD_ENTER_CAM_PASSWORD")) {
							this.IDS_IWIZARD_ENTER_CAM_PASSWORD = strNode;
						} else if (tag.equals("IDS_IWIZARD_JOIN")) {
							this.IDS_IWIZARD_JOIN = strNode;
						} else if (tag.equals("IDS_IWIZARD_JOIN_FAILED")) {
							this.IDS_IWIZARD_JOIN_FAILED = strNode;
						} else if (tag.equals("IDS_IWIZARD_JOINING")) {
							this.IDS_IWIZARD_JOINING = strNode;
						} else if (tag.equals("IDS_IWIZARD_HAVE_ACCOUNT")) {
							this.IDS_IWIZARD_HAVE_ACCOUNT = strNode;
						} else if (tag.equals("IDS_IWIZARD_CREATE_NEW_ACCOUNT")) {
							this.IDS_IWIZARD_CREATE_NEW_ACCOUNT = strNode;
						} else if (tag.equals("IDS_IWIZARD_EMAIL_ADDRESS")) {
							this.IDS_IWIZARD_EMAIL_ADDRESS = strNode;
						} else if (tag.equals("IDS_IWIZARD_SETUP_CAM_FAILED")) {
							this.IDS_IWIZARD_SETUP_CAM_FAILED = strNode;
						} else if (tag.equals("IDS_IWIZARD_SETUP_SERVER_FAILED")) {
							this.IDS_IWIZARD_SETUP_SERVER_FAILED = strNode;
						} else if (tag.equals("IDS_IWIZARD_INVALID_ACCOUNT_INFO")) {
							this.IDS_IWIZARD_INVALID_ACCOUNT_INFO = strNode;
						} else if (tag.equals("IDS_IWIZARD_CAMERA_COUNT_REACH_LIMIT")) {
							this.IDS_IWIZARD_CAMERA_COUNT_REACH_LIMIT = strNode;
						} else if (tag.equals("IDS_IWIZARD_ACCOUNT_USED")) {
							this.IDS_IWIZARD_ACCOUNT_USED = strNode;
						} else if (tag.equals("IDS_IWIZARD_ACCOUNT_SETUP_SUCC")) {
							this.IDS_IWIZARD_ACCOUNT_SETUP_SUCC = strNode;
						} else if (tag.equals("IDS_IWIZARD_SETUP_NETWORK_FAILED")) {
							this.IDS_IWIZARD_SETUP_NETWORK_FAILED = strNode;
						} else if (tag.equals("IDS_IWIZARD_SETUP_COMPLETED")) {
							this.IDS_IWIZARD_SETUP_COMPLETED = strNode;
						} else if (tag.equals("IDS_IWIZARD_SETUP_CAM_FAILED2")) {
							this.IDS_IWIZARD_SETUP_CAM_FAILED2 = strNode;
						} else if (tag.equals("IDS_IWIZARD_FIELD_EMPTY")) {
							this.IDS_IWIZARD_FIELD_EMPTY = strNode;
						} else if (tag.equals("IDS_IWIZARD_ACCOUNT_PASSWORD_NOT_SAME")) {
							this.IDS_IWIZARD_ACCOUNT_PASSWORD_NOT_SAME = strNode;
						} else if (tag.equals("IDS_IWIZARD_INVALID_EMAIL_ADDRESS")) {
							this.IDS_IWIZARD_INVALID_EMAIL_ADDRESS = strNode;
						} else if (tag.equals("IDS_IWIZARD_EMAIL_USED")) {
							this.IDS_IWIZARD_EMAIL_USED = strNode;
						} else if (tag.equals("IDS_IWIZARD_UNPLUG_LAN")) {
							this.IDS_IWIZARD_UNPLUG_LAN = strNode;
						} else if (tag.equals("IDS_IWIZARD_CONFIRM_EMAIL")) {
							this.IDS_IWIZARD_CONFIRM_EMAIL = strNode;
						} else if (tag.equals("IDS_IWIZARD_ACCOUNT_EMAIL_NOT_SAME")) {
							this.IDS_IWIZARD_ACCOUNT_EMAIL_NOT_SAME = strNode;
						} else if (tag.equals("IDS_IWIZARD_OTHER_NETWORK")) {
							this.IDS_IWIZARD_OTHER_NETWORK = strNode;
						} else if (tag.equals("IDS_IWIZARD_NETWORK_NAME")) {
							this.IDS_IWIZARD_NETWORK_NAME = strNode;
						} else if (tag.equals("IDS_IWIZARD_SECURITY")) {
							this.IDS_IWIZARD_SECURITY = strNode;

						} else if (tag.equals("COMMON_ALERT_NOTIFICATION")) {
							// These branches fill fields declared in different groups below (for
							// example COMMON_ALERT_NOTIFICATION sits with the GLOBAL fields and
							// CLIENT_CONFIG_DAMAGE under System Setup), so a missing branch is
							// found by searching for the tag, not by position.
							this.COMMON_ALERT_NOTIFICATION = strNode;
						} else if (tag.equals("COMMON_BUTTON_DELETE")) {
							this.COMMON_BUTTON_DELETE = strNode;
						} else if (tag.equals("COMMON_ALERT_PROCESSING")) {
							this.COMMON_ALERT_PROCESSING = strNode;
						} else if (tag.equals("COMMON_ALERT_SERVER_RECONNECT")) {
							this.COMMON_ALERT_SERVER_RECONNECT = strNode;
						} else if (tag.equals("COMMON_ALERT_FIRMWARE_DO_NOT_SUPPORT_NEW_FUNCTION")) {
							this.COMMON_ALERT_FIRMWARE_DO_NOT_SUPPORT_NEW_FUNCTION = strNode;
						} else if (tag.equals("TOAST_RECEIVE_NEW_EVENT")) {
							this.TOAST_RECEIVE_NEW_EVENT = strNode;
						} else if (tag.equals("CLIENT_CONFIG_DAMAGE")) {
							this.CLIENT_CONFIG_DAMAGE = strNode;
						} else if (tag.equals("COMMON_ALERT_UNKNOWN")) {
							this.COMMON_ALERT_UNKNOWN = strNode;
						} else if (tag.equals("EVENT_ALERT_MULTIPLE_LOGIN")) {
							this.EVENT_ALERT_MULTIPLE_LOGIN = strNode;
						} else if (tag.equals("COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN")) {
							this.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN = strNode;
						} else if (tag.equals("COMMAND_ALERT_RECEIVE_ERROR_TIMEOUT")) {
							this.COMMAND_ALERT_RECEIVE_ERROR_TIMEOUT = strNode;
						} else if (tag.equals("COMMAND_ALERT_RECEIVE_ERROR_ILLEGAL_CLIENT")) {
							this.COMMAND_ALERT_RECEIVE_ERROR_ILLEGAL_CLIENT = strNode;
						} else if (tag.equals("COMMAND_ALERT_RECEIVE_ERROR_SOURCE_NOT_FOUND")) {
							this.COMMAND_ALERT_RECEIVE_ERROR_SOURCE_NOT_FOUND = strNode;
						} else if (tag.equals("IDC_LOGIN_USER")) {
							// Login labels use both IDC_ and IDS_ prefixes. The chain makes no
							// distinction between them and matches only on the full name, so a
							// language file must use the exact prefix of each entry.
							this.IDC_LOGIN_USER = strNode;
						} else if (tag.equals("IDC_LOGIN_PASSWORD")) {
							this.IDC_LOGIN_PASSWORD = strNode;
						} else if (tag.equals("IDS_LOGIN_CONFIRMPW")) {
							this.IDS_LOGIN_CONFIRMPW = strNode;
						} else if (tag.equals("IDS_LOGIN_EMAIL")) {
							this.IDS_LOGIN_EMAIL = strNode;
						} else if (tag.equals("IDC_LOGIN_BUTTON_LOGIN")) {
							this.IDC_LOGIN_BUTTON_LOGIN = strNode;
						} else if (tag.equals("IDS_LOGIN_RESET_FORGOT_PW")) {
							this.IDS_LOGIN_RESET_FORGOT_PW = strNode;
						} else if (tag.equals("IDC_LOGIN_CHECKBOX_AUTOLOGIN")) {
							this.IDC_LOGIN_CHECKBOX_AUTOLOGIN = strNode;
						} else if (tag.equals("IDS_LOGIN_ALERT_LOGINFAILED")) {
							this.IDS_LOGIN_ALERT_LOGINFAILED = strNode;
						} else if (tag.equals("IDS_LOGIN_ALERT_SERVERERROR")) {
							this.IDS_LOGIN_ALERT_SERVERERROR = strNode;
						} else if (tag.equals("IDS_LOGIN_ALERT_EXIT")) {
							this.IDS_LOGIN_ALERT_EXIT = strNode;
						} else if (tag.equals("IDS_LOGIN_ALERT_NO_INTERNET")) {
							this.IDS_LOGIN_ALERT_NO_INTERNET = strNode;
						} else if (tag.equals("IDS_LOGIN_ALERT_REMEMBERACCOUNT")) {
							this.IDS_LOGIN_ALERT_REMEMBERACCOUNT = strNode;
						} else if (tag.equals("IDS_LOGIN_ALERT_FIELDEMPTY")) {
							this.IDS_LOGIN_ALERT_FIELDEMPTY = strNode;
						} else if (tag.equals("IDS_LOGIN_CREATE_ACCOUNT")) {
							this.IDS_LOGIN_CREATE_ACCOUNT = strNode;
						} else if (tag.equals("IDS_LOGIN_FIRST_CREATE_ACCOUNT")) {
							this.IDS_LOGIN_FIRST_CREATE_ACCOUNT = strNode;
						} else if (tag.equals("IDS_LOGIN_HAVE_ACCOUNT")) {
							this.IDS_LOGIN_HAVE_ACCOUNT = strNode;
						} else if (tag.equals("IDS_LOGIN_EXPERIENCE")) {
							this.IDS_LOGIN_EXPERIENCE = strNode;
						} else if (tag.equals("IDS_LOGIN_SCAN_EXPERIENCE")) {
							this.IDS_LOGIN_SCAN_EXPERIENCE = strNode;
						} else if (tag.equals("IDS_LOGIN_SCAN_EXPERIENCE_CODE_ERROR")) {
							this.IDS_LOGIN_SCAN_EXPERIENCE_CODE_ERROR = strNode;

						} else if (tag.equals("IDC_SYSTEMSETUP_LANGUAGE_0")) {
							// The language-name labels are tested for suffixes 0, 1, 2 and 4
							// through 14 only. A language file entry with any other suffix matches
							// no branch and is logged as unmatched.
							this.IDC_SYSTEMSETUP_LANGUAGE_0 = strNode;
						} else if (tag.equals("IDC_SYSTEMSETUP_LANGUAGE_1")) {
							this.IDC_SYSTEMSETUP_LANGUAGE_1 = strNode;
						} else if (tag.equals("IDC_SYSTEMSETUP_LANGUAGE_2")) {
							this.IDC_SYSTEMSETUP_LANGUAGE_2 = strNode;
						} else if (tag.equals("IDC_SYSTEMSETUP_LANGUAGE_4")) {
							this.IDC_SYSTEMSETUP_LANGUAGE_4 = strNode;
						} else if (tag.equals("IDC_SYSTEMSETUP_LANGUAGE_5")) {
							this.IDC_SYSTEMSETUP_LANGUAGE_5 = strNode;
						} else if (tag.equals("IDC_SYSTEMSETUP_LANGUAGE_6")) {
							this.IDC_SYSTEMSETUP_LANGUAGE_6 = strNode;
						} else if (tag.equals("IDC_SYSTEMSETUP_LANGUAGE_7")) {
							this.IDC_SYSTEMSETUP_LANGUAGE_7 = strNode;
						} else if (tag.equals("IDC_SYSTEMSETUP_LANGUAGE_8")) {
							this.IDC_SYSTEMSETUP_LANGUAGE_8 = strNode;
						} else if (tag.equals("IDC_SYSTEMSETUP_LANGUAGE_9")) {
							this.IDC_SYSTEMSETUP_LANGUAGE_9 = strNode;
						} else if (tag.equals("IDC_SYSTEMSETUP_LANGUAGE_10")) {
							this.IDC_SYSTEMSETUP_LANGUAGE_10 = strNode;
						} else if (tag.equals("IDC_SYSTEMSETUP_LANGUAGE_11")) {
							this.IDC_SYSTEMSETUP_LANGUAGE_11 = strNode;
						} else if (tag.equals("IDC_SYSTEMSETUP_LANGUAGE_12")) {
							this.IDC_SYSTEMSETUP_LANGUAGE_12 = strNode;
						} else if (tag.equals("IDC_SYSTEMSETUP_LANGUAGE_13")) {
							this.IDC_SYSTEMSETUP_LANGUAGE_13 = strNode;
						} else if (tag.equals("IDC_SYSTEMSETUP_LANGUAGE_14")) {
							this.IDC_SYSTEMSETUP_LANGUAGE_14 = strNode;
						} else if (tag.equals("IDS_LOGIN_ALERT_VERSION_NOT_MATCH")) {
							this.IDS_LOGIN_ALERT_VERSION_NOT_MATCH = strNode;
						} else if (tag.equals("IDC_LOGIN_SERVER_ADDRESS")) {
							this.IDC_LOGIN_SERVER_ADDRESS = strNode;
						} else if (tag.equals("IDS_CLIENTSETTING_STREAMMODE")) {
							this.IDS_CLIENTSETTING_STREAMMODE = strNode;
						} else if (tag.equals("IDS_CONFIG_SELECT_SERVER_AUTO")) {
							this.IDS_CONFIG_SELECT_SERVER_AUTO = strNode;
						} else if (tag.equals("IDS_CONFIG_SELECT_SERVER_MANUAL")) {
							this.IDS_CONFIG_SELECT_SERVER_MANUAL = strNode;
						} else if (tag.equals("IDS_CLIENTSETTING_STREAM_BUFFER_SIZE")) {
							this.IDS_CLIENTSETTING_STREAM_BUFFER_SIZE = strNode;
						} else if (tag.equals("IDC_CLIENTSETTING_CHECKBOX_ENABLEVIBRATE")) {
							this.IDC_CLIENTSETTING_CHECKBOX_ENABLEVIBRATE = strNode;
						} else if (tag.equals("IDC_CLIENTSETTING_CHECKBOX_ENABLENOTICE")) {
							this.IDC_CLIENTSETTING_CHECKBOX_ENABLENOTICE = strNode;
						} else if (tag .equals("IDC_CLIENTSETTING_CHECKBOX_SYCNMEDIACENTER")) {
							this.IDC_CLIENTSETTING_CHECKBOX_SYCNMEDIACENTER = strNode;
						} else if (tag .equals("IDC_CLIENTSETTING_BUTTON_INFO")) {
							this.IDC_CLIENTSETTING_BUTTON_INFO = strNode;
						} else if (tag .equals("IDC_CLIENTSETTING_SPINNER_STREAMMODE_AUTO")) {
							this.IDC_CLIENTSETTING_SPINNER_STREAMMODE_AUTO = strNode;
						} else if (tag .equals("IDC_CLIENTSETTING_SPINNER_STREAMMODE_P2P")) {
							this.IDC_CLIENTSETTING_SPINNER_STREAMMODE_P2P = strNode;
						} else if (tag .equals("IDC_CLIENTSETTING_SPINNER_STREAMMODE_DIRECT")) {
							this.IDC_CLIENTSETTING_SPINNER_STREAMMODE_DIRECT = strNode;
						} else if (tag .equals("IDC_CLIENTSETTING_SPINNER_STREAMMODE_SERVER")) {
							this.IDC_CLIENTSETTING_SPINNER_STREAMMODE_SERVER = strNode;
						} else if (tag .equals("IDS_SYSTEMSETUP_LANGUAGE")) {
							this.IDS_SYSTEMSETUP_LANGUAGE = strNode;

						} else if (tag.equals("IDS_REQUEST_SETACCOUNT_MULTIOWNER")) {
							// These branches fill the REQUEST and ADDCAMERA fields.
							// IDS_REQUEST_ADDCAM_INSUF_CODE and IDS_REQUEST_ADDCAM_NOT_EXIST are
							// tested here but declared in the ADDCAMERA group.
							this.IDS_REQUEST_SETACCOUNT_MULTIOWNER = strNode;
						} else if (tag.equals("IDS_REQUEST_ADDCAMERA_FAIL")) {
							this.IDS_REQUEST_ADDCAMERA_FAIL = strNode;
						} else if (tag.equals("IDS_ADD_TITLE")) {
							this.IDS_ADD_TITLE = strNode;
						} else if (tag.equals("IDS_ADD_SOURCEID")) {
							this.IDS_ADD_SOURCEID = strNode;
						} else if (tag.equals("IDS_ADD_PASSWORD")) {
							this.IDS_ADD_PASSWORD = strNode;
						} else if (tag.equals("IDS_ADD_ALERT_ID")) {
							this.IDS_ADD_ALERT_ID = strNode;
						} else if (tag.equals("IDS_ADD_ALERT_READDFAILED")) {
							this.IDS_ADD_ALERT_READDFAILED = strNode;
						} else if (tag.equals("IDS_ADD_ALERT_UPPER_LIMIT")) {
							this.IDS_ADD_ALERT_UPPER_LIMIT = strNode;
						} else if (tag.equals("IDS_ADD_ALERT_FIELDEMPTY")) {
							this.IDS_ADD_ALERT_FIELDEMPTY = strNode;
						} else if (tag.equals("IDS_ADD_CAM_INFO")) {
							this.IDS_ADD_CAM_INFO = strNode;
						} else if (tag.equals("IDS_REQUEST_ADDCAM_INSUF_CODE")) {
							this.IDS_REQUEST_ADDCAM_INSUF_CODE = strNode;
						} else if (tag.equals("IDS_REQUEST_ADDCAM_NOT_EXIST")) {
							this.IDS_REQUEST_ADDCAM_NOT_EXIST = strNode;
						} else if (tag.equals("IDS_ADD_SCANNING")) {
							this.IDS_ADD_SCANNING = strNode;
						} else if (tag.equals("IDS_ADD_MANUAL_KEYIN")) {
							this.IDS_ADD_MANUAL_KEYIN = strNode;

						} else if (tag.equals("IDS_ADD_NEXTSTEP")) {
							this.IDS_ADD_NEXTSTEP = strNode;
						} else if (tag.equals("IDS_ADD_PRESTEP")) {
							this.IDS_ADD_PRESTEP = strNode;
						} else if (tag.equals("IDS_ADD_SOP_1")) {
							// The SOP steps are numbered 1 to 5 with separate variants for step 5
							// and the end step, and each variant is its own tag and field, so the
							// file must contain each one for it to be filled.
							this.IDS_ADD_SOP_1 = strNode;
						} else if (tag.equals("IDS_ADD_SOP_2")) {
							this.IDS_ADD_SOP_2 = strNode;
						} else if (tag.equals("IDS_ADD_SOP_3")) {
							this.IDS_ADD_SOP_3 = strNode;
						} else if (tag.equals("IDS_ADD_SOP_4")) {
							this.IDS_ADD_SOP_4 = strNode;
						} else if (tag.equals("IDS_ADD_SOP_5")) {
							this.IDS_ADD_SOP_5 = strNode;
						} else if (tag.equals("IDS_ADD_SOP_5_BLUELED")) {
							this.IDS_ADD_SOP_5_BLUELED = strNode;
						} else if (tag.equals("IDS_ADD_SOP_END")) {
							this.IDS_ADD_SOP_END = strNode;
						} else if (tag.equals("IDS_ADD_SOP_END_QR")) {
							this.IDS_ADD_SOP_END_QR = strNode;
						} else if (tag.equals("IDS_ADD_SOP_END_IWIZARD")) {
							this.IDS_ADD_SOP_END_IWIZARD = strNode;


						} else if (tag.equals("IDS_ADD_NO_CAMERA_FOR_QRCODE")) {
							this.IDS_ADD_NO_CAMERA_FOR_QRCODE = strNode;
						} else if (tag.equals("IDS_ADD_UNKNOWN_QRCODE")) {
							this.IDS_ADD_UNKNOWN_QRCODE = strNode;
						} else if (tag.equals("IDS_ADD_ADD_CAM_MANUALLY")) {
							this.IDS_ADD_ADD_CAM_MANUALLY = strNode;
						} else if (tag.equals("IDS_ADD_SEARCH_CAM_WITH_IWIZARD")) {
							this.IDS_ADD_SEARCH_CAM_WITH_IWIZARD = strNode;

						} else if ( tag.equals("IDC_LIST_BUTTON_CAMERA")) {
							// The leading space inside the parentheses of this condition is only
							// formatting and has no effect on the test.
							this.IDC_LIST_BUTTON_CAMERA = strNode;
						} else if (tag.equals("IDC_LIST_BUTTON_EVENT")) {
							this.IDC_LIST_BUTTON_EVENT = strNode;
						} else if (tag.equals("IDS_LIST_CAMERASTATUS_INVALID")) {
							this.IDS_LIST_CAMERASTATUS_INVALID = strNode;
						} else if (tag .equals("IDC_LIST_SOURCESETTING_CAMERASETTING")) {
							this.IDC_LIST_SOURCESETTING_CAMERASETTING = strNode;
						} else if (tag .equals("IDC_LIST_SOURCESETTING_STREAMSETTING")) {
							this.IDC_LIST_SOURCESETTING_STREAMSETTING = strNode;
						} else if (tag .equals("IDC_LIST_SOURCESETTING_EVENTSETTING")) {
							this.IDC_LIST_SOURCESETTING_EVENTSETTING = strNode;
						} else if (tag .equals("IDC_LIST_SOURCESETTING_SHARINGSETTING")) {
							this.IDC_LIST_SOURCESETTING_SHARINGSETTING = strNode;
						} else if (tag .equals("IDC_LIST_EVENTSELECT_LIVEVIEW")) {
							this.IDC_LIST_EVENTSELECT_LIVEVIEW = strNode;
						} else if (tag .equals("IDC_LIST_EVENTSELECT_PLAYBACK")) {
							this.IDC_LIST_EVENTSELECT_PLAYBACK = strNode;

						} else if (tag.equals("IDS_LIST_ALERT_ABOUT_VERSION")) {
							this.IDS_LIST_ALERT_ABOUT_VERSION = strNode;
						} else if (tag.equals("IDS_LIST_ALERT_ABOUT_COPYRIGHT")) {
							this.IDS_LIST_ALERT_ABOUT_COPYRIGHT = strNode;
						} else if (tag.equals("IDS_LIST_ALERT_TITLE_ABOUT")) {
							this.IDS_LIST_ALERT_TITLE_ABOUT = strNode;

						} else if (tag.equals("IDS_LIST_ALERT_QUADVIEW")) {
							this.IDS_LIST_ALERT_QUADVIEW = strNode;
						} else if (tag.equals("IDS_LIST_ALERT_DELETE")) {
							this.IDS_LIST_ALERT_DELETE = strNode;
						} else if (tag.equals("IDS_LIST_ALERT_LOGOUT")) {
							this.IDS_LIST_ALERT_LOGOUT = strNode;

						} else if (tag.equals("IDS_LIST_ALERT_CLEARALLEVENT")) {
							this.IDS_LIST_ALERT_CLEARALLEVENT = strNode;
						} else if (tag.equals("IDS_LIST_ALERT_EVENTDATAPREPARING")) {
							this.IDS_LIST_ALERT_EVENTDATAPREPARING = strNode;
						} else if (tag.equals("IDS_LIST_ALERT_BACKUPSUCCEED")) {
							this.IDS_LIST_ALERT_BACKUPSUCCEED = strNode;

						} else if (tag.equals("EVENT_TYPE_STATUS_0")) {
							// EVENT_TYPE_STATUS_0 and _1 are tested here, but EVENT_TYPE_STATUS_2
							// is tested much later among the event-search branches and declared
							// with the EVENTSEARCH fields.
							this.EVENT_TYPE_STATUS_0 = strNode;
						} else if (tag .equals("EVENT_TYPE_STATUS_1")) {
							this.EVENT_TYPE_STATUS_1 = strNode;

						} else if (tag.equals("EVENT_TYPE_CHANNEL_EVENT_0")) {
							// Channel event tags exist for suffixes 0 to 5, 8, 10 and 11 only; any
							// other suffix in a file goes to the logging branch.
							this.EVENT_TYPE_CHANNEL_EVENT_0 = strNode;
						} else if (tag.equals("EVENT_TYPE_CHANNEL_EVENT_1")) {
							this.EVENT_TYPE_CHANNEL_EVENT_1 = strNode;
						} else if (tag.equals("EVENT_TYPE_CHANNEL_EVENT_2")) {
							this.EVENT_TYPE_CHANNEL_EVENT_2 = strNode;
						} else if (tag.equals("EVENT_TYPE_CHANNEL_EVENT_3")) {
							this.EVENT_TYPE_CHANNEL_EVENT_3 = strNode;
						} else if (tag.equals("EVENT_TYPE_CHANNEL_EVENT_4")) {
							this.EVENT_TYPE_CHANNEL_EVENT_4 = strNode;
						} else if (tag.equals("EVENT_TYPE_CHANNEL_EVENT_5")) {
							this.EVENT_TYPE_CHANNEL_EVENT_5 = strNode;
						} else if (tag.equals("EVENT_TYPE_CHANNEL_EVENT_8")) {
							this.EVENT_TYPE_CHANNEL_EVENT_8 = strNode;
						} else if (tag.equals("EVENT_TYPE_CHANNEL_EVENT_10")) {
							this.EVENT_TYPE_CHANNEL_EVENT_10 = strNode;
						} else if (tag.equals("EVENT_TYPE_CHANNEL_EVENT_11")) {
							this.EVENT_TYPE_CHANNEL_EVENT_11 = strNode;
						} else if (tag.equals("EVENT_TYPE_MULTIPLE_LOGIN_0")) {
							this.EVENT_TYPE_MULTIPLE_LOGIN_0 = strNode;

						} else if (tag.equals("EVENT_VIDEO_DOWNLOAD")) {
							this.EVENT_VIDEO_DOWNLOAD = strNode;
						} else if (tag.equals("EVENT_VIDEO_PLAYBACK")) {
							this.EVENT_VIDEO_PLAYBACK = strNode;
						} else if (tag.equals("EVENT_SNAPSHOT_DOWNLOAD")) {
							this.EVENT_SNAPSHOT_DOWNLOAD = strNode;
						} else if (tag.equals("EVENT_SNAPSHOT_PLAYBACK")) {
							this.EVENT_SNAPSHOT_PLAYBACK = strNode;

						} else if (tag.equals("EVENT_VIDEO_DOWNLOAD_TIMEOUT")) {
							// The download and process failure messages come in plain and _FULL
							// forms, each a distinct tag, so a file that supplies only one form
							// leaves the other at its earlier value.
							this.EVENT_VIDEO_DOWNLOAD_TIMEOUT = strNode;
						} else if (tag.equals("EVENT_VIDEO_PROCESS_TIMEOUT")) {
							this.EVENT_VIDEO_PROCESS_TIMEOUT = strNode;
						} else if (tag.equals("EVENT_VIDEO_DOWNLOAD_FAIL")) {
							this.EVENT_VIDEO_DOWNLOAD_FAIL = strNode;
						} else if (tag.equals("EVENT_VIDEO_PROCESS_FAIL")) {
							this.EVENT_VIDEO_PROCESS_FAIL = strNode;
						} else if (tag.equals("EVENT_VIDEO_DOWNLOAD_FAIL_FULL")) {
							this.EVENT_VIDEO_DOWNLOAD_FAIL_FULL = strNode;
						} else if (tag.equals("EVENT_VIDEO_PROCESS_FAIL_FULL")) {
							this.EVENT_VIDEO_PROCESS_FAIL_FULL = strNode;
						} else if (tag.equals("EVENT_VIDEO_PROCESS_FILE_EXIST")) {
							this.EVENT_VIDEO_PROCESS_FILE_EXIST = strNode;
						} else if (tag.equals("EVENT_DELETE")) {
							this.EVENT_DELETE = strNode;
						} else if (tag.equals("EVENT_ALERT_DELETE")) {
							this.EVENT_ALERT_DELETE = strNode;
						} else if (tag.equals("EVENT_VIDEO_NOT_EXIST")) {
							this.EVENT_VIDEO_NOT_EXIST = strNode;
						} else if (tag.equals("EVENT_SNAPSHOT_NOT_EXIST")) {
							this.EVENT_SNAPSHOT_NOT_EXIST = strNode;

						} else if (tag.equals("IDS_FULL_ALERT_SNAPSHOT_SUCCEED")) {
							// The snapshot alerts are tested here, after the event messages, but
							// declared in the LIST group below.
							this.IDS_FULL_ALERT_SNAPSHOT_SUCCEED = strNode;
						} else if (tag.equals("IDS_FULL_ALERT_SNAPSHOT_FAILED")) {
							this.IDS_FULL_ALERT_SNAPSHOT_FAILED = strNode;


						} else if (tag.equals("IDS_LIST_EDIT")) {
							// Several of these list fields share a prefix with the FIRMWARE ones
							// under FW UPGRADE but are separate tags; IDS_LIST_FIRMWARE_UPGRATE
							// and IDS_FW_UPGRATE_CONFIRM fill different fields.
							this.IDS_LIST_EDIT = strNode;
						} else if (tag.equals("IDS_ADD_CAM_TO_ACCOUNT")) {
							this.IDS_ADD_CAM_TO_ACCOUNT = strNode;
						} else if (tag.equals("IDS_LIST_NOT_NOW")) {
							this.IDS_LIST_NOT_NOW = strNode;
						} else if (tag.equals("IDS_LIST_INPUT_CAMERA_PASSWORD")) {
							this.IDS_LIST_INPUT_CAMERA_PASSWORD = strNode;
						} else if (tag.equals("IDS_LIST_PRIVACY_MODE")) {
							this.IDS_LIST_PRIVACY_MODE = strNode;
						} else if (tag.equals("IDS_LIST_FIRMWARE_UPGRATE")) {
							this.IDS_LIST_FIRMWARE_UPGRATE = strNode;
						} else if (tag.equals("IDS_LIST_PRIVACY_ENABLE")) {
							this.IDS_LIST_PRIVACY_ENABLE = strNode;
						} else if (tag.equals("IDS_LIST_PRIVACY_DISABLE")) {
							this.IDS_LIST_PRIVACY_DISABLE = strNode;
						} else if (tag.equals("IDS_LIST_CAMERA_POOR_NETWORK")) {
							this.IDS_LIST_CAMERA_POOR_NETWORK = strNode;
						} else if (tag.equals("IDS_LIST_FIRMWARE_DOWNLOADING")) {
							this.IDS_LIST_FIRMWARE_DOWNLOADING = strNode;
						} else if (tag.equals("IDS_LIST_FIRMWARE_UPGRADING")) {
							this.IDS_LIST_FIRMWARE_UPGRADING = strNode;
						} else if (tag.equals("IDS_LIST_FIRMWARE_NEW")) {
							this.IDS_LIST_FIRMWARE_NEW = strNode;
						} else if (tag.equals("IDS_LIST_FIRMWARE_MANUAL")) {
							this.IDS_LIST_FIRMWARE_MANUAL = strNode;
						} else if (tag.equals("IDC_LIST_BUTTON_SENSOR")) {
							this.IDC_LIST_BUTTON_SENSOR = strNode;

						} else if (tag.equals("IDS_CAMERASETTING_CAMERAALIAS")) {
							this.IDS_CAMERASETTING_CAMERAALIAS = strNode;
						} else if (tag.equals("IDS_CAMERASETTING_CONFIRMPASSWORD")) {
							this.IDS_CAMERASETTING_CONFIRMPASSWORD = strNode;
						} else if (tag .equals("IDS_CAMERASETTING_ALERT_PASSWORDNOTSAME")) {
							this.IDS_CAMERASETTING_ALERT_PASSWORDNOTSAME = strNode;
						} else if (tag.equals("IDS_CAMERASETTING_ALERT_ALIASISEMPTY")) {
							this.IDS_CAMERASETTING_ALERT_ALIASISEMPTY = strNode;
						} else if (tag.equals("IDS_CAMERASETTING_WLED_ILLUMINATOR")) {
							this.IDS_CAMERASETTING_WLED_ILLUMINATOR = strNode;
						} else if (tag.equals("IDS_CAMERASETTING_WLED_AUTO_ON")) {
							this.IDS_CAMERASETTING_WLED_AUTO_ON = strNode;
						} else if (tag.equals("IDS_CAMERASETTING_WLED_AUTO_ON_ALWAYS_OFF")) {
							this.IDS_CAMERASETTING_WLED_AUTO_ON_ALWAYS_OFF = strNode;
						} else if (tag.equals("IDS_CAMERASETTING_WLED_LIGHTEN_ON_IN_DARK")) {
							this.IDS_CAMERASETTING_WLED_LIGHTEN_ON_IN_DARK = strNode;
						} else if (tag.equals("IDS_CAMERASETTING_WLED_ALWAYS_LIGHTEN_UP")) {
							this.IDS_CAMERASETTING_WLED_ALWAYS_LIGHTEN_UP = strNode;
						} else if (tag.equals("IDS_CAMERASETTING_WLED_DISABLE_DURING")) {
							this.IDS_CAMERASETTING_WLED_DISABLE_DURING = strNode;
						} else if (tag.equals("IDS_CAMERASETTING_WLED_ENV_SENSITIVE")) {
							this.IDS_CAMERASETTING_WLED_ENV_SENSITIVE = strNode;
						} else if (tag.equals("IDS_CAMREASETTING_WLED_START_STOP")) {
							// The IDS_CAMREASETTING_ tags are spelled this way in both the branch
							// and the field. A language file that writes
							// IDS_CAMERASETTING_WLED_START_STOP instead matches no branch here and
							// is logged.
							this.IDS_CAMREASETTING_WLED_START_STOP = strNode;
						} else if (tag.equals("IDS_CAMREASETTING_FW_VERSION")) {
							this.IDS_CAMREASETTING_FW_VERSION = strNode;
						} else if (tag.equals("IDS_CAMREASETTING_FLIP")) {
							this.IDS_CAMREASETTING_FLIP = strNode;
						} else if (tag.equals("IDS_CAMREASETTING_FLIP_EMABLE")) {
							this.IDS_CAMREASETTING_FLIP_EMABLE = strNode;
						} else if (tag.equals("IDS_CAMERASETTING_TEMPERATURE")) {
							this.IDS_CAMERASETTING_TEMPERATURE = strNode;
						} else if (tag.equals("IDS_CAMERASETTING_TEMPERATURE_ENABLE")) {
							this.IDS_CAMERASETTING_TEMPERATURE_ENABLE = strNode;
						} else if (tag.equals("IDS_CAMERASETTING_TEMPERATURE_SCALE")) {
							this.IDS_CAMERASETTING_TEMPERATURE_SCALE = strNode;
						} else if (tag.equals("IDS_CAMERASETTING_IR_LIGHT_TITLE")) {
							this.IDS_CAMERASETTING_IR_LIGHT_TITLE = strNode;
						} else if (tag.equals("IDS_CAMERASETTING_IR_LIGHT_OPERATION")) {
							this.IDS_CAMERASETTING_IR_LIGHT_OPERATION = strNode;
						} else if (tag.equals("IDS_CAMERASETTING_IR_LIGHT_ALWAYS_ON")) {
							this.IDS_CAMERASETTING_IR_LIGHT_ALWAYS_ON = strNode;
						} else if (tag.equals("IDS_CAMERASETTING_OSD_TITLE")) {
							this.IDS_CAMERASETTING_OSD_TITLE = strNode;
						} else if (tag.equals("IDS_CAMERASETTING_OSD_ENABLE")) {
							this.IDS_CAMERASETTING_OSD_ENABLE = strNode;
						} else if (tag.equals("IDS_CAMERASETTING_OSD_TIME_FORMAT")) {
							this.IDS_CAMERASETTING_OSD_TIME_FORMAT = strNode;
						} else if (tag.equals("IDS_CAMERASETTING_OSD_FONT_SIZE")) {
							this.IDS_CAMERASETTING_OSD_FONT_SIZE = strNode;
						} else if (tag.equals("IDS_CAMERASETTING_OSD_FONT_SIZE_SMALL")) {
							this.IDS_CAMERASETTING_OSD_FONT_SIZE_SMALL = strNode;
						} else if (tag.equals("IDS_CAMERASETTING_OSD_FONT_SIZE_LARGE")) {
							this.IDS_CAMERASETTING_OSD_FONT_SIZE_LARGE = strNode;
						} else if (tag.equals("IDS_CAMERASETTING_OSD_LABEL")) {
							this.IDS_CAMERASETTING_OSD_LABEL = strNode;

						} else if (tag.equals("IDS_STREAMSETTING_VIDEOSETTING")) {
							// Stream-setting text fields and their IDC_ option labels are tested
							// together. The MJPEG quality labels run from suffix 0 to 6, and each
							// needs its own element in the file.
							this.IDS_STREAMSETTING_VIDEOSETTING = strNode;
						} else if (tag.equals("IDS_STREAMSETTING_VIDEOFORMAT")) {
							this.IDS_STREAMSETTING_VIDEOFORMAT = strNode;
						} else if (tag.equals("IDS_STREAMSETTING_VIDEORESOLUTION")) {
							this.IDS_STREAMSETTING_VIDEORESOLUTION = strNode;
						} else if (tag.equals("IDS_STREAMSETTING_VIDEOFRAMERATE")) {
							this.IDS_STREAMSETTING_VIDEOFRAMERATE = strNode;
						} else if (tag.equals("IDS_STREAMSETTING_VIDEOBITRATE")) {
							this.IDS_STREAMSETTING_VIDEOBITRATE = strNode;
						} else if (tag.equals("IDS_STREAMSETTING_AUDIOSETTING")) {
							this.IDS_STREAMSETTING_AUDIOSETTING = strNode;
						} else if (tag.equals("IDS_STREAMSETTING_ALERT_LOADSETTING_FAILED")) {
							this.IDS_STREAMSETTING_ALERT_LOADSETTING_FAILED = strNode;
						} else if (tag.equals("IDC_STREAMSETTING_AUDIOBITRATE_DISABLE")) {
							this.IDC_STREAMSETTING_AUDIOBITRATE_DISABLE = strNode;
						} else if (tag.equals("IDC_STREAMSETTING_AUDIOFORMAT_DISABLE")) {
							this.IDC_STREAMSETTING_AUDIOFORMAT_DISABLE = strNode;
						} else if (tag.equals("IDC_STREAMSETTING_QUALITY_MJPEG_0")) {
							this.IDC_STREAMSETTING_QUALITY_MJPEG_0 = strNode;
						} else if (tag.equals("IDC_STREAMSETTING_QUALITY_MJPEG_1")) {
							this.IDC_STREAMSETTING_QUALITY_MJPEG_1 = strNode;
						} else if (tag.equals("IDC_STREAMSETTING_QUALITY_MJPEG_2")) {
							this.IDC_STREAMSETTING_QUALITY_MJPEG_2 = strNode;
						} else if (tag.equals("IDC_STREAMSETTING_QUALITY_MJPEG_3")) {
							this.IDC_STREAMSETTING_QUALITY_MJPEG_3 = strNode;
						} else if (tag.equals("IDC_STREAMSETTING_QUALITY_MJPEG_4")) {
							this.IDC_STREAMSETTING_QUALITY_MJPEG_4 = strNode;
						} else if (tag.equals("IDC_STREAMSETTING_QUALITY_MJPEG_5")) {
							this.IDC_STREAMSETTING_QUALITY_MJPEG_5 = strNode;
						} else if (tag.equals("IDC_STREAMSETTING_QUALITY_MJPEG_6")) {
							this.IDC_STREAMSETTING_QUALITY_MJPEG_6 = strNode;
						} else if (tag.equals("IDC_STREAMSETTING_ENABLE_AUDIO")) {
							this.IDC_STREAMSETTING_ENABLE_AUDIO = strNode;

						} else if (tag.equals("IDC_SHARINGCONFIG_CHECKBOX_ENABLESHARING")) {
							// The sharing-permission tags include IDS_SHARINGCONFIG_LIVEIVEW,
							// which must appear in the file spelled exactly as tested here.
							this.IDC_SHARINGCONFIG_CHECKBOX_ENABLESHARING = strNode;
						} else if (tag.equals("IDS_SHARINGCONFIG_FRIENDACCOUNTID")) {
							this.IDS_SHARINGCONFIG_FRIENDACCOUNTID = strNode;
						} else if (tag.equals("IDS_SHARINGCONFIG_ALERT_DELETESHARING")) {
							this.IDS_SHARINGCONFIG_ALERT_DELETESHARING = strNode;
						} else if (tag.equals("IDS_SHARINGCONFIG_ALERT_DUPLICATEADD")) {
							this.IDS_SHARINGCONFIG_ALERT_DUPLICATEADD = strNode;
						} else if (tag.equals("IDS_SHARINGCONFIG_ALERT_ILLEGALACCOUNT")) {
							this.IDS_SHARINGCONFIG_ALERT_ILLEGALACCOUNT = strNode;
						} else if (tag.equals("IDS_SHARINGCONFIG_ALERT_FIELDEMPTY")) {
							this.IDS_SHARINGCONFIG_ALERT_FIELDEMPTY = strNode;
						} else if (tag.equals("IDS_SHARINGCONFIG_ALERT_UPPER_LIMIT")) {
							this.IDS_SHARINGCONFIG_ALERT_UPPER_LIMIT = strNode;
						} else if (tag .equals("IDS_SHARINGCONFIG_LIVEIVEW")) {
							this.IDS_SHARINGCONFIG_LIVEIVEW = strNode;
						} else if (tag .equals("IDS_SHARINGCONFIG_REMOTETALK")) {
							this.IDS_SHARINGCONFIG_REMOTETALK = strNode;
						} else if (tag .equals("IDS_SHARINGCONFIG_PTZCONTROL")) {
							this.IDS_SHARINGCONFIG_PTZCONTROL = strNode;
						} else if (tag .equals("IDS_SHARINGCONFIG_IR_REMOTE")) {
							this.IDS_SHARINGCONFIG_IR_REMOTE = strNode;

						} else if (tag.equals("IDC_SHARINGNOTICE_BUTTON_AGREE")) {
							// The sharing-notice fields are filled here but declared in the LOGIN
							// group, between the logout alert and the version-mismatch text.
							this.IDC_SHARINGNOTICE_BUTTON_AGREE = strNode;
						} else if (tag.equals("IDC_SHARINGNOTICE_BUTTON_IGNORE")) {
							this.IDC_SHARINGNOTICE_BUTTON_IGNORE = strNode;
						} else if (tag.equals("IDS_SHARINGNOTICE_SHARINGLIST")) {
							this.IDS_SHARINGNOTICE_SHARINGLIST = strNode;
						} else if (tag.equals("IDS_SHARINGNOTICE_ALERT_SHARINGNOTICE")) {
							this.IDS_SHARINGNOTICE_ALERT_SHARINGNOTICE = strNode;

						} else if (tag .equals("IDC_EVENTSETTING_CHECKBOX_ENABLEIO")) {
							// Only the I/O checkbox is tested at this point; the other
							// event-setting checkboxes are tested after the event-search block.
							this.IDC_EVENTSETTING_CHECKBOX_ENABLEIO = strNode;

						} else if (tag.equals("IDS_EVENTSEARCH_TITLE_MAIN")) {
							this.IDS_EVENTSEARCH_TITLE_MAIN = strNode;
						} else if (tag.equals("IDS_EVENTSEARCH_TITLE_CAM")) {
							this.IDS_EVENTSEARCH_TITLE_CAM = strNode;
						} else if (tag.equals("IDS_EVENTSEARCH_TITLE_TIME")) {
							this.IDS_EVENTSEARCH_TITLE_TIME = strNode;
						} else if (tag.equals("IDS_EVENTSEARCH_DEVICE")) {
							this.IDS_EVENTSEARCH_DEVICE = strNode;
						} else if (tag.equals("IDS_EVENTSEARCH_EVENTTYPE")) {
							this.IDS_EVENTSEARCH_EVENTTYPE = strNode;
						} else if (tag.equals("IDS_EVENTSEARCH_STARTTIME")) {
							this.IDS_EVENTSEARCH_STARTTIME = strNode;
						} else if (tag.equals("IDS_EVENTSEARCH_ENDTIME")) {
							this.IDS_EVENTSEARCH_ENDTIME = strNode;
						} else if (tag.equals("IDS_EVENTSEARCH_ONEITEM")) {
							this.IDS_EVENTSEARCH_ONEITEM = strNode;
						} else if (tag.equals("IDS_EVENTSEARCH_CONFIRM")) {
							this.IDS_EVENTSEARCH_CONFIRM = strNode;
						} else if (tag.equals("EVENT_TYPE_STATUS_2")) {
							// This branch fills EVENT_TYPE_STATUS_2, the third status label, away
							// from the first two; keep the three in step when adding statuses.
							this.EVENT_TYPE_STATUS_2 = strNode;
						} else if (tag.equals("IDS_EVENTSEARCH_DAY")) {
							this.IDS_EVENTSEARCH_DAY = strNode;
						} else if (tag.equals("IDS_EVENTSEARCH_HOUR")) {
							this.IDS_EVENTSEARCH_HOUR = strNode;
						} else if (tag.equals("IDS_EVENTSEARCH_MINUTE")) {
							this.IDS_EVENTSEARCH_MINUTE = strNode;
						} else if (tag.equals("IDS_EVENTSEARCH_TOO_MANY")) {
							this.IDS_EVENTSEARCH_TOO_MANY = strNode;

						} else if (tag .equals("IDC_EVENTSETTING_CHECKBOX_ENABLEMOTION")) {
							this.IDC_EVENTSETTING_CHECKBOX_ENABLEMOTION = strNode;
						} else if (tag .equals("IDC_EVENTSETTING_CHECKBOX_ENABLEAUDIO")) {
							this.IDC_EVENTSETTING_CHECKBOX_ENABLEAUDIO = strNode;
						} else if (tag.equals("IDS_EVENTSETTING_MOTION")) {
							this.IDS_EVENTSETTING_MOTION = strNode;
						} else if (tag.equals("IDS_EVENTSETTING_SENSITIVITY")) {
							this.IDS_EVENTSETTING_SENSITIVITY = strNode;
						} else if (tag.equals("IDS_EVENTSETTING_AUDIO")) {
							this.IDS_EVENTSETTING_AUDIO = strNode;
						} else if (tag.equals("IDC_EVENTSETTING_MOTIONSENSITIVITY_0")) {
							// The motion sensitivity labels run from 0 to 4 and the audio ones
							// from 0 to 2; each level is a separate tag with no fallback between
							// levels.
							this.IDC_EVENTSETTING_MOTIONSENSITIVITY_0 = strNode;
						} else if (tag.equals("IDC_EVENTSETTING_MOTIONSENSITIVITY_1")) {
							this.IDC_EVENTSETTING_MOTIONSENSITIVITY_1 = strNode;
						} else if (tag.equals("IDC_EVENTSETTING_MOTIONSENSITIVITY_2")) {
							this.IDC_EVENTSETTING_MOTIONSENSITIVITY_2 = strNode;
						} else if (tag.equals("IDC_EVENTSETTING_MOTIONSENSITIVITY_3")) {
							this.IDC_EVENTSETTING_MOTIONSENSITIVITY_3 = strNode;
						} else if (tag.equals("IDC_EVENTSETTING_MOTIONSENSITIVITY_4")) {
							this.IDC_EVENTSETTING_MOTIONSENSITIVITY_4 = strNode;
						} else if (tag.equals("IDC_EVENTSETTING_AUDIOSENSITIVITY_0")) {
							this.IDC_EVENTSETTING_AUDIOSENSITIVITY_0 = strNode;
						} else if (tag.equals("IDC_EVENTSETTING_AUDIOSENSITIVITY_1")) {
							this.IDC_EVENTSETTING_AUDIOSENSITIVITY_1 = strNode;
						} else if (tag.equals("IDC_EVENTSETTING_AUDIOSENSITIVITY_2")) {
							this.IDC_EVENTSETTING_AUDIOSENSITIVITY_2 = strNode;

						} else if (tag.equals("IDS_EVENTSETTING_CLOUD_STORAGE")) {
							// The cloud-storage tags include both APPLY_ALL and APPLY_ALL2, which
							// are distinct elements and distinct fields.
							this.IDS_EVENTSETTING_CLOUD_STORAGE = strNode;
						} else if (tag.equals("IDS_EVENTSETTING_CLOUD_STORAGE_ENABLE")) {
							this.IDS_EVENTSETTING_CLOUD_STORAGE_ENABLE = strNode;
						} else if (tag.equals("IDS_EVENTSETTING_CLOUD_STORAGE_APPLY_ALL")) {
							this.IDS_EVENTSETTING_CLOUD_STORAGE_APPLY_ALL = strNode;
						} else if (tag.equals("IDS_EVENTSETTING_CLOUD_STORAGE_AUTH_FAIL")) {
							this.IDS_EVENTSETTING_CLOUD_STORAGE_AUTH_FAIL = strNode;
						} else if (tag.equals("IDS_EVENTSETTING_CLOUD_STORAGE_RESERVED")) {
							this.IDS_EVENTSETTING_CLOUD_STORAGE_RESERVED = strNode;
						} else if (tag.equals("IDS_EVENTSETTING_CLOUD_STORAGE_STATUS_UNSET")) {
							this.IDS_EVENTSETTING_CLOUD_STORAGE_STATUS_UNSET = strNode;
						} else if (tag.equals("IDS_EVENTSETTING_CLOUD_STORAGE_STATUS_FULL")) {
							this.IDS_EVENTSETTING_CLOUD_STORAGE_STATUS_FULL = strNode;
						} else if (tag.equals("IDS_EVENTSETTING_CLOUD_STORAGE_STATUS_AUTH_FAIL")) {
							this.IDS_EVENTSETTING_CLOUD_STORAGE_STATUS_AUTH_FAIL = strNode;
						} else if (tag .equals("IDS_EVENTSETTING_CLOUD_STORAGE_APPLY_ALL_FAILED")) {
							this.IDS_EVENTSETTING_CLOUD_STORAGE_APPLY_ALL_FAILED = strNode;
						} else if (tag.equals("IDS_EVENTSETTING_EVENT_RECORDING")) {
							this.IDS_EVENTSETTING_EVENT_RECORDING = strNode;
						} else if (tag.equals("IDS_EVENTSETTING_EVENT_RECORDING_INFO")) {
							this.IDS_EVENTSETTING_EVENT_RECORDING_INFO = strNode;
						} else if (tag.equals("IDS_EVENTSETTING_PIR")) {
							this.IDS_EVENTSETTING_PIR = strNode;
						} else if (tag.equals("IDS_EVENTSETTING_PIR_ENABLE")) {
							this.IDS_EVENTSETTING_PIR_ENABLE = strNode;
						} else if (tag.equals("IDS_EVENTSETTING_CLOUD_STORAGE_APPLY_ALL2")) {
							this.IDS_EVENTSETTING_CLOUD_STORAGE_APPLY_ALL2 = strNode;
						} else if (tag.equals("IDS_EVENTSETTING_TEMPERATURE_NOTIFICATION")) {
							this.IDS_EVENTSETTING_TEMPERATURE_NOTIFICATION = strNode;
						} else if (tag.equals("IDS_EVENTSETTING_TEMPERATURE_NOTIFICATION_ENABLE")) {
							this.IDS_EVENTSETTING_TEMPERATURE_NOTIFICATION_ENABLE = strNode;
						} else if (tag.equals("IDS_EVENTSETTING_TEMPERATURE_NOTIFICATION_MODERATE")) {
							this.IDS_EVENTSETTING_TEMPERATURE_NOTIFICATION_MODERATE = strNode;
						} else if (tag.equals("IDS_EVENTSETTING_TEMPERATURE_NOTIFICATION_MAX")) {
							this.IDS_EVENTSETTING_TEMPERATURE_NOTIFICATION_MAX = strNode;
						} else if (tag.equals("IDS_EVENTSETTING_TEMPERATURE_NOTIFICATION_MIN")) {
							this.IDS_EVENTSETTING_TEMPERATURE_NOTIFICATION_MIN = strNode;

						} else if (tag.equals("IDS_FW_UPGRADE")) {
							// Firmware tags use UG, DW and RC in their names as they stand, and
							// the file must use these exact names.
							this.IDS_FW_UPGRADE = strNode;
						} else if (tag.equals("IDS_FW_INFORMATION")) {
							this.IDS_FW_INFORMATION = strNode;
						} else if (tag.equals("IDS_FW_UPGRATE_CONFIRM")) {
							this.IDS_FW_UPGRATE_CONFIRM = strNode;
						} else if (tag.equals("IDS_FW_UPGRATE_NOTICE")) {
							this.IDS_FW_UPGRATE_NOTICE = strNode;
						} else if (tag.equals("IDS_FW_SEARCH_CAM_ING")) {
							this.IDS_FW_SEARCH_CAM_ING = strNode;
						} else if (tag.equals("IDS_FW_CANNOT_FIND_CAM")) {
							this.IDS_FW_CANNOT_FIND_CAM = strNode;
						} else if (tag.equals("IDS_FW_UG_DONE")) {
							this.IDS_FW_UG_DONE = strNode;
						} else if (tag.equals("IDS_FW_DW_FAILED")) {
							this.IDS_FW_DW_FAILED = strNode;
						} else if (tag.equals("IDS_FW_UG_FAILED")) {
							this.IDS_FW_UG_FAILED = strNode;
						} else if (tag.equals("IDS_FW_UP_WARNING")) {
							this.IDS_FW_UP_WARNING = strNode;
						} else if (tag.equals("IDS_FW_RC_SEARCH_CANCEL")) {
							this.IDS_FW_RC_SEARCH_CANCEL = strNode;
						} else if (tag.equals("IDS_FW_RC_SEARCH_TIMEOUT_CANCEL")) {
							this.IDS_FW_RC_SEARCH_TIMEOUT_CANCEL = strNode;
						} else if (tag.equals("IDS_FW_RC_UG_TIMEOUT")) {
							this.IDS_FW_RC_UG_TIMEOUT = strNode;

						} else if (tag.equals("IDS_IOG_CAMERA_DISCONNECT")) {
							this.IDS_IOG_CAMERA_DISCONNECT = strNode;
						} else if (tag.equals("IDS_IOG_CAMERA_NO_IO_LOG")) {
							this.IDS_IOG_CAMERA_NO_IO_LOG = strNode;
						} else if (tag.equals("IDS_IOG_CAMERA_PRIVACY")) {
							this.IDS_IOG_CAMERA_PRIVACY = strNode;
						} else if (tag.equals("IDS_IOG_PROCESSED")) {
							this.IDS_IOG_PROCESSED = strNode;
						} else if (tag.equals("IDS_IOG_DISARM")) {
							this.IDS_IOG_DISARM = strNode;
						} else if (tag.equals("IDS_IOG_STATUS")) {
							this.IDS_IOG_STATUS = strNode;
						} else if (tag.equals("IDS_IOG_SET_FAIL")) {
							this.IDS_IOG_SET_FAIL = strNode;

						} else if (tag.equals("IDS_ZBG_SELECT_DEVICE")) {
							// Sensor and gateway tags are matched in full, so
							// IDS_ZBG_SENSOR_PAIR_CAMERA and its _SELECT and _DISPATCH variants
							// never collide even though one is a prefix of the others.
							this.IDS_ZBG_SELECT_DEVICE = strNode;
						} else if (tag.equals("IDS_ZBG_SELECT_DEVICE_NONE")) {
							this.IDS_ZBG_SELECT_DEVICE_NONE = strNode;
						} else if (tag .equals("IDS_ZBG_SELECT_DEVICE_PASSWORD_TITLE")) {
							this.IDS_ZBG_SELECT_DEVICE_PASSWORD_TITLE = strNode;
						} else if (tag.equals("IDS_ZBG_SELECT_DEVICE_PASSWORD")) {
							this.IDS_ZBG_SELECT_DEVICE_PASSWORD = strNode;
						} else if (tag.equals("IDS_ZBG_SENSOR_SETUP_TITLE")) {
							this.IDS_ZBG_SENSOR_SETUP_TITLE = strNode;
						} else if (tag.equals("IDS_ZBG_SENSOR_TYPE_DOOR")) {
							this.IDS_ZBG_SENSOR_TYPE_DOOR = strNode;
						} else if (tag.equals("IDS_ZBG_SENSOR_TYPE_PIR")) {
							this.IDS_ZBG_SENSOR_TYPE_PIR = strNode;
						} else if (tag.equals("IDS_ZBG_SENSOR_TYPE_IO_BOX")) {
							this.IDS_ZBG_SENSOR_TYPE_IO_BOX = strNode;
						} else if (tag.equals("IDS_ZBG_SENSOR_TYPE_REMOTE")) {
							this.IDS_ZBG_SENSOR_TYPE_REMOTE = strNode;
						} else if (tag.equals("IDS_ZBG_SENSOR_TYPE_EMERGENCY")) {
							this.IDS_ZBG_SENSOR_TYPE_EMERGENCY = strNode;
						} else if (tag.equals("IDS_ZBG_SENSOR_SIGNAL_STRENGTH")) {
							this.IDS_ZBG_SENSOR_SIGNAL_STRENGTH = strNode;
						} else if (tag.equals("IDS_ZBG_SENSOR_POWER_STATUS")) {
							this.IDS_ZBG_SENSOR_POWER_STATUS = strNode;
						} else if (tag.equals("IDS_ZBG_SENSOR_PAIR_CAMERA")) {
							this.IDS_ZBG_SENSOR_PAIR_CAMERA = strNode;
						} else if (tag .equals("IDS_ZBG_SENSOR_PAIR_CAMERA_SELECT")) {
							this.IDS_ZBG_SENSOR_PAIR_CAMERA_SELECT = strNode;
						} else if (tag .equals("IDS_ZBG_SENSOR_PAIR_CAMERA_DISPATCH")) {
							this.IDS_ZBG_SENSOR_PAIR_CAMERA_DISPATCH = strNode;
						} else if (tag.equals("IDS_ZBG_RESET_ALERT_STATUS")) {
							this.IDS_ZBG_RESET_ALERT_STATUS = strNode;
						} else if (tag.equals("IDS_ZBG_SENSOR_ALIAS")) {
							this.IDS_ZBG_SENSOR_ALIAS = strNode;
						} else if (tag.equals("IDS_ZBG_GATEWAY_PARING")) {
							this.IDS_ZBG_GATEWAY_PARING = strNode;
						} else if (tag.equals("IDS_ZBG_GATEWAY_PARING_FAILED")) {
							this.IDS_ZBG_GATEWAY_PARING_FAILED = strNode;


						} else if (tag .equals("IDS_QUAD_ALERT_STREAMCLOSED")) {
							// The quad-view alert and the live-view texts are tested together and
							// declared together under QUAD LIVEVIEW.
							this.IDS_QUAD_ALERT_STREAMCLOSED = strNode;
					
						} else if (tag.equals("IDS_LV_WATCH_TIMEOUT")) {
							this.IDS_LV_WATCH_TIMEOUT = strNode;
						} else if (tag.equals("IDS_LV_OFFLINE")) {
							this.IDS_LV_OFFLINE = strNode;
						} else if (tag.equals("IDS_LV_PRESET_HOME")) {
							this.IDS_LV_PRESET_HOME = strNode;
						} else if(tag.equals("IDS_LV_PRESET_NAME")) {
							this.IDS_LV_PRESET_NAME = strNode;
						} else if(tag.equals("IDS_LV_PRESET_INPUT_NAME")) {
							this.IDS_LV_PRESET_INPUT_NAME = strNode;
						} else if(tag.equals("IDS_LV_PRESET_DELETE")) {
							this.IDS_LV_PRESET_DELETE = strNode;

						} else if (tag.equals("IDS_LV_PRESET_LIST")) {
							this.IDS_LV_PRESET_LIST = strNode;
						} else if (tag.equals("IDS_LV_PRESET_LIMIT")) {
							this.IDS_LV_PRESET_LIMIT = strNode;
						} else if (tag.equals("IDS_LV_RELAY_OUTPUT_NAME")) {
							this.IDS_LV_RELAY_OUTPUT_NAME = strNode;
						} else if (tag.equals("IDS_LV_RELAY_OUTPUT_LIST")) {
							this.IDS_LV_RELAY_OUTPUT_LIST = strNode;
						
					
						} else if (tag.equals("IDS_LV_IR_REMOTE_PROFILE_LIST")) {
							// The IR remote profile and key texts come after the preset and relay
							// ones. All are plain label strings and are not parsed further.
							this.IDS_LV_IR_REMOTE_PROFILE_LIST = strNode;
						} else if (tag.equals("IDS_LV_IR_REMOTE_NEW_PROFILE")) {
							this.IDS_LV_IR_REMOTE_NEW_PROFILE = strNode;
						} else if (tag.equals("IDS_LV_IR_REMOTE_EDIT_PROFILE")) {
							this.IDS_LV_IR_REMOTE_EDIT_PROFILE = strNode;
						} else if (tag.equals("IDS_LV_IR_REMOTE_DELETE_PROFILE")) {
							this.IDS_LV_IR_REMOTE_DELETE_PROFILE = strNode;
						} else if (tag.equals("IDS_LV_IR_REMOTE_SAVE_POSITION")) {
							this.IDS_LV_IR_REMOTE_SAVE_POSITION = strNode;
						} else if (tag.equals("IDS_LV_IR_REMOTE_PROFILE_NAME")) {
							this.IDS_LV_IR_REMOTE_PROFILE_NAME = strNode;
						} else if (tag.equals("IDS_LV_IR_REMOTE_LEARN_WAIT")) {
							this.IDS_LV_IR_REMOTE_LEARN_WAIT = strNode;
						} else if (tag.equals("IDS_LV_IR_REMOTE_LEARN_FAIL")) {
							this.IDS_LV_IR_REMOTE_LEARN_FAIL = strNode;
						} else if (tag.equals("IDS_LV_IR_REMOTE_LEARN_OK")) {
							this.IDS_LV_IR_REMOTE_LEARN_OK = strNode;
						} else if (tag.equals("IDS_LV_IR_REMOTE_KEY_DELETE")) {
							this.IDS_LV_IR_REMOTE_KEY_DELETE = strNode;

						
						} else if (tag.equals("IDS_LICENSE_INFO_SUB_TITLE")) {
							// The license branches form the longest run of one prefix. Because
							// each comparison is a full equality test, the common prefix does not
							// let a shorter tag match a longer one.
							this.IDS_LICENSE_INFO_SUB_TITLE = strNode;
						} else if (tag.equals("IDS_LICENSE_INFO_LIST_DONE")) {
							this.IDS_LICENSE_INFO_LIST_DONE = strNode;
						} else if (tag.equals("IDS_LICENSE_INFO_LIST_DEVICE_INFO")) {
							this.IDS_LICENSE_INFO_LIST_DEVICE_INFO = strNode;
						} else if (tag.equals("IDS_LICENSE_INFO_LIST_DEVICE_ID")) {
							this.IDS_LICENSE_INFO_LIST_DEVICE_ID = strNode;
						} else if (tag.equals("IDS_LICENSE_INFO_LIST_SUB_TITLE")) {
							this.IDS_LICENSE_INFO_LIST_SUB_TITLE = strNode;
						} else if (tag.equals("IDS_LICENSE_INFO_LIST_SUB_ORDER")) {
							this.IDS_LICENSE_INFO_LIST_SUB_ORDER = strNode;
						} else if (tag.equals("IDS_LICENSE_INFO_LIST_SUB_PAY_PERIOD")) {
							this.IDS_LICENSE_INFO_LIST_SUB_PAY_PERIOD = strNode;
						} else if (tag.equals("IDS_LICENSE_INFO_LIST_SUB_PAY_NEXT")) {
							this.IDS_LICENSE_INFO_LIST_SUB_PAY_NEXT = strNode;
						} else if (tag.equals("IDS_LICENSE_INFO_LIST_SUB_EXPIRE")) {
							this.IDS_LICENSE_INFO_LIST_SUB_EXPIRE = strNode;
						} else if (tag.equals("IDS_LICENSE_INFO_LIST_SUB_PERIOD_DAY")) {
							this.IDS_LICENSE_INFO_LIST_SUB_PERIOD_DAY = strNode;
						} else if (tag.equals("IDS_LICENSE_INFO_LIST_SUB_PERIOD_MONTH")) {
							this.IDS_LICENSE_INFO_LIST_SUB_PERIOD_MONTH = strNode;
						} else if (tag.equals("IDS_LICENSE_INFO_LIST_SUB_PERIOD_YEAR")) {
							this.IDS_LICENSE_INFO_LIST_SUB_PERIOD_YEAR = strNode;
						} else if (tag.equals("IDS_LICENSE_INFO_LIST_SUB_CANCEL")) {
							this.IDS_LICENSE_INFO_LIST_SUB_CANCEL = strNode;
						} else if (tag.equals("IDS_LICENSE_INFO_LIST_SUB_CANCEL_HINT")) {
							this.IDS_LICENSE_INFO_LIST_SUB_CANCEL_HINT = strNode;
						} else if (tag.equals("IDS_LICENSE_INFO_LIST_SUB_CANCELED")) {
							this.IDS_LICENSE_INFO_LIST_SUB_CANCELED = strNode;
						} else if (tag.equals("IDS_LICENSE_INFO_LIST_SUB_CANCELED_HINT")) {
							this.IDS_LICENSE_INFO_LIST_SUB_CANCELED_HINT = strNode;
						} else if (tag.equals("IDS_LICENSE_INFO_LIST_DIAG_SUB_CANCELED")) {
							this.IDS_LICENSE_INFO_LIST_DIAG_SUB_CANCELED = strNode;
						} else if (tag.equals("IDS_LICENSE_INFO_LIST_DIAG_SUB_CONTINUE")) {
							this.IDS_LICENSE_INFO_LIST_DIAG_SUB_CONTINUE = strNode;
						} else if (tag.equals("IDS_LICENSE_INFO_LIST_DIAG_SUB_CANCEL")) {
							this.IDS_LICENSE_INFO_LIST_DIAG_SUB_CANCEL = strNode;
						} else if (tag.equals("IDS_LICENSE_INFO_LIST_DIAG_SUB_CANCEL_CONFIRM")) {
							this.IDS_LICENSE_INFO_LIST_DIAG_SUB_CANCEL_CONFIRM = strNode;
						} else if (tag.equals("IDS_LICENSE_INFO_LIST_DIAG_SUB_CANCEL_FAIL")) {
							this.IDS_LICENSE_INFO_LIST_DIAG_SUB_CANCEL_FAIL = strNode;
						
						} else if (tag.equals("IDS_VIDEO_PREFERENCE_IMAGE_SETTINGS")) {
							// The trailing tabs after these assignments are only whitespace and
							// have no effect.
							this.IDS_VIDEO_PREFERENCE_IMAGE_SETTINGS = strNode;						
						} else if (tag.equals("IDS_VIDEO_PREFERENCE_VIDEO_SETTINGS")) {
							this.IDS_VIDEO_PREFERENCE_VIDEO_SETTINGS = strNode;						
						} else if (tag.equals("IDS_VIDEO_PREFERENCE_SCENE")) {
							this.IDS_VIDEO_PREFERENCE_SCENE = strNode;						
						} else if (tag.equals("IDS_VIDEO_PREFERENCE_TYPE_LIVING_ROOM")) {
							this.IDS_VIDEO_PREFERENCE_TYPE_LIVING_ROOM = strNode;	
						} else if (tag.equals("IDS_VIDEO_PREFERENCE_TYPE_PET_MONITOR")) {
							this.IDS_VIDEO_PREFERENCE_TYPE_PET_MONITOR = strNode;	
						} else if (tag.equals("IDS_VIDEO_PREFERENCE_TYPE_BABY_MONITOR")) {
							this.IDS_VIDEO_PREFERENCE_TYPE_BABY_MONITOR = strNode;	
						} else if (tag.equals("IDS_VIDEO_PREFERENCE_TYPE_OUTDOOR")) {
							this.IDS_VIDEO_PREFERENCE_TYPE_OUTDOOR = strNode;	
						} else if (tag.equals("IDS_VIDEO_PREFERENCE_TYPE_BACKLIGHT")) {
							this.IDS_VIDEO_PREFERENCE_TYPE_BACKLIGHT = strNode;	
						} else if (tag.equals("IDS_VIDEO_PREFERENCE_TYPE_DEFAULT")) {
							this.IDS_VIDEO_PREFERENCE_TYPE_DEFAULT = strNode;	
							
						} else if (tag.equals("IDS_PP_BASIC")) {
							// The purchase-plan branches are followed by the manual-recording
							// ones, whose fields are declared at the very end of the class. These
							// are the last tests before the unmatched branch.
							this.IDS_PP_BASIC = strNode;
						} else if (tag.equals("IDS_PP_EVENT_SNAPSHOT")) {
							this.IDS_PP_EVENT_SNAPSHOT = strNode;
						} else if (tag.equals("IDS_PP_ADVANCE")) {
							this.IDS_PP_ADVANCE = strNode;
						} else if (tag.equals("IDS_PP_EVENT_VIDEO")) {
							this.IDS_PP_EVENT_VIDEO = strNode;
						} else if (tag.equals("IDS_PP_PER_MONTH")) {
							this.IDS_PP_PER_MONTH = strNode;
						} else if (tag.equals("IDS_PP_PER_YEAR")) {
							this.IDS_PP_PER_YEAR = strNode;
						} else if (tag.equals("IDS_LV_MANUAL_RECORDING_NO_SD_CARD_OR_SUBSCRIBE")) {
							this.IDS_LV_MANUAL_RECORDING_NO_SD_CARD_OR_SUBSCRIBE = strNode;
						} else if (tag.equals("IDS_LV_MANUAL_RECORDING_SD_CARD_NOT_INSTALLED")) {
							this.IDS_LV_MANUAL_RECORDING_SD_CARD_NOT_INSTALLED = strNode;
						} else if (tag.equals("IDS_LV_MANUAL_RECORDING_UNKNOWN_ERROR")) {
							this.IDS_LV_MANUAL_RECORDING_UNKNOWN_ERROR = strNode;
						} else if (tag.equals("IDS_LV_MANUAL_RECORDING_IS_RECORDING")) {
							this.IDS_LV_MANUAL_RECORDING_IS_RECORDING = strNode;
						} else {
							// Unknown tags are reported through MainActivity.DumpMsg with the tag
							// name, and their text is dropped. Parsing goes on with the next
							// event, so one unknown entry does not stop the rest of the file from
							// loading.
							MainActivity.DumpMsg("Parser String Table, Loss Match = " + tag);
						}											
					}
					// Event types without a case fall through the switch with no effect; only
					// start tags, end tags and text affect the fields.
					break;				
				} 		
			}
		}
		catch(Exception ex){
			// Any failure ends up here, such as a missing asset, malformed XML or a null context.
			// The stack trace is printed and load returns normally, so callers can tell success
			// from failure only by the field contents.
			ex.printStackTrace();
		}
		finally{
			// Runs after success and failure alike. The null check covers the case where the asset
			// failed to open before a stream was recorded.
			if(m_LanguageStream != null){
				try{
					// A failure while closing is printed and ignored, so it does not replace the
					// outcome of the parse.
					m_LanguageStream.close();
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
				// Cleared so that the next load starts with no stream recorded; otherwise a later
				// load whose asset fails to open would find this closed stream here and try to
				// close it again.
				m_LanguageStream = null;
			}
		}
	}
	
	
	/**
	 * GLOBAL
	 */
	public String COMMON_BUTTON_OK = "";
	/**
	 * These fields are public, mutable and start as empty strings, so code that reads them before
	 * any load, or after a load whose file lacks the tag, gets "" rather than null. Within this
	 * class only load writes them, one at a time and without locking, so a reader on another
	 * thread during a load can see a mix of two languages.
	 */
	public String COMMON_BUTTON_YES = "";
	public String COMMON_BUTTON_NO = "";
	public String COMMON_BUTTON_CLOSE = "";
	public String COMMON_BUTTON_CANCEL = "";
	public String COMMON_BUTTON_ADD = "";
	public String COMMON_BUTTON_DELETE = "";
	public String COMMON_BUTTON_SAVE = "";
	public String COMMON_ALERT_NOTIFICATION = "";
	public String COMMON_ALERT_PROCESSING = "";
	public String COMMON_ALERT_SERVER_RECONNECT = "";
	public String COMMON_ALERT_FIRMWARE_DO_NOT_SUPPORT_NEW_FUNCTION = "";
	/**
	 * The COMMAND_ALERT_ fields are declared in the GLOBAL group, while their branches in load sit
	 * among the system alerts; matching uses the name only, so either place can be reordered
	 * independently.
	 */
	public String COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN = "";
	public String COMMAND_ALERT_RECEIVE_ERROR_TIMEOUT = "";
	public String COMMAND_ALERT_RECEIVE_ERROR_ILLEGAL_CLIENT = "";
	public String COMMAND_ALERT_RECEIVE_ERROR_SOURCE_NOT_FOUND = "";
	/**
	 * The GLOBAL group ends with short words such as the second and day labels. They are joined
	 * with other text by their users, not by this class, which stores each one as a separate
	 * string.
	 */
	public String COMMON_BUTTON_DONE = "";
	public String COMMON_REQUIRED = "";
	public String COMMON_BUTTON_OK2 = "";
	public String COMMON_DEFAULT = "";
	public String COMMON_SECOND1 = "";
	public String COMMON_SECOND2 = "";
	public String COMMON_SECOND3 = "";
	public String COMMON_FROM = "";
	public String COMMON_TO = "";
	public String COMMON_DAYS = "";
	public String COMMON_RETRY = "";
	public String COMMON_ALLOW = "";
	public String COMMON_OTHER = "";
	public String COMMON_NONE = "";

	/**
	 * IWIZARD
	 */
	public String IDS_IWIZARD = "";
	/**
	 * Together with the COMMON fields, these tags come earliest in load's comparison chain;
	 * COMMON_BUTTON_OK, for example, matches on the first comparison.
	 */
	public String IDS_IWIZARD_SETUP_CAM_WITH = "";
	public String IDS_IWIZARD_SELECT_CAMERA = "";
	public String IDS_IWIZARD_RESEARCH_CAMERA = "";
	public String IDS_IWIZARD_IP_ADDRESS = "";
	public String IDS_IWIZARD_HTTP_PORT = "";
	public String IDS_IWIZARD_CONNECTION_TYPE = "";
	public String IDS_IWIZARD_SN = "";
	public String IDS_IWIZARD_FW = "";
	public String IDS_IWIZARD_WIRED = "";
	public String IDS_IWIZARD_WIRELESS = "";
	public String IDS_IWIZARD_ENTER_PASSWORD = "";
	public String IDS_IWIZARD_NEXT = "";
	public String IDS_IWIZARD_PASSWORD_NOT_CORRECT = "";
	public String IDS_IWIZARD_ENABLE_WIFI = "";
	public String IDS_IWIZARD_CHOOSE_NETWORK = "";
	public String IDS_IWIZARD_ENTER_CAM_PASSWORD = "";
	public String IDS_IWIZARD_JOIN = "";
	public String IDS_IWIZARD_JOIN_FAILED = "";
	public String IDS_IWIZARD_JOINING = "";
	public String IDS_IWIZARD_HAVE_ACCOUNT = "";
	public String IDS_IWIZARD_CREATE_NEW_ACCOUNT = "";
	/**
	 * The account and e-mail texts of the iWizard are separate from the LOGIN ones below, even
	 * where their meaning overlaps, so each group must be translated on its own.
	 */
	public String IDS_IWIZARD_EMAIL_ADDRESS = "";
	public String IDS_IWIZARD_SETUP_CAM_FAILED = "";
	public String IDS_IWIZARD_SETUP_SERVER_FAILED = "";
	public String IDS_IWIZARD_INVALID_ACCOUNT_INFO = "";
	public String IDS_IWIZARD_CAMERA_COUNT_REACH_LIMIT = "";
	public String IDS_IWIZARD_ACCOUNT_USED = "";
	public String IDS_IWIZARD_ACCOUNT_SETUP_SUCC = "";
	public String IDS_IWIZARD_SETUP_NETWORK_FAILED = "";
	public String IDS_IWIZARD_SETUP_COMPLETED = "";
	public String IDS_IWIZARD_SETUP_CAM_FAILED2 = "";
	public String IDS_IWIZARD_FIELD_EMPTY = "";
	public String IDS_IWIZARD_ACCOUNT_PASSWORD_NOT_SAME = "";
	public String IDS_IWIZARD_INVALID_EMAIL_ADDRESS = "";
	public String IDS_IWIZARD_EMAIL_USED = "";
	public String IDS_IWIZARD_UNPLUG_LAN = "";
	public String IDS_IWIZARD_CONFIRM_EMAIL = "";
	public String IDS_IWIZARD_ACCOUNT_EMAIL_NOT_SAME = "";
	public String IDS_IWIZARD_OTHER_NETWORK = "";
	public String IDS_IWIZARD_NETWORK_NAME = "";
	public String IDS_IWIZARD_SECURITY = "";

	/**
	 * LOGIN
	 */
	public String IDC_LOGIN_USER = "";
	/**
	 * IDC_ and IDS_ names are mixed in this group. load treats both alike, so the prefix matters
	 * only for matching the element name in the language file.
	 */
	public String IDC_LOGIN_PASSWORD = "";
	public String IDC_LOGIN_BUTTON_LOGIN = "";
	public String IDC_LOGIN_CHECKBOX_AUTOLOGIN = "";
	public String IDS_LOGIN_ALERT_LOGINFAILED = "";
	public String IDS_LOGIN_ALERT_EXIT = "";
	public String IDS_LOGIN_ALERT_NO_INTERNET = "";
	public String IDS_LOGIN_ALERT_REMEMBERACCOUNT = "";
	public String IDS_LOGIN_ALERT_FIELDEMPTY = "";
	public String IDS_LOGIN_ALERT_SERVERERROR = "";
	public String IDS_LOGIN_CONFIRMPW = "";
	public String IDS_LOGIN_EMAIL = "";

	/**
	 * Declared with the login fields but filled by the branch among the list alerts; search load
	 * by name to find its branch.
	 */
	public String IDS_LIST_ALERT_LOGOUT = "";

	/**
	 * These sharing-notice fields sit in the LOGIN group but are filled by branches placed right
	 * after the sharing-configuration ones.
	 */
	public String IDC_SHARINGNOTICE_BUTTON_AGREE = "";
	public String IDC_SHARINGNOTICE_BUTTON_IGNORE = "";
	public String IDS_SHARINGNOTICE_SHARINGLIST = "";
	public String IDS_SHARINGNOTICE_ALERT_SHARINGNOTICE = "";

	/**
	 * The version-mismatch and forgot-password texts are filled by branches in the system-setup
	 * part of the chain, not next to the other login branches.
	 */
	public String IDS_LOGIN_ALERT_VERSION_NOT_MATCH = "";

	public String IDS_LOGIN_RESET_FORGOT_PW = "";

	public String IDS_LOGIN_CREATE_ACCOUNT = "";
	public String IDS_LOGIN_FIRST_CREATE_ACCOUNT = "";
	public String IDS_LOGIN_HAVE_ACCOUNT = "";
	public String IDS_LOGIN_EXPERIENCE = "";
	public String IDS_LOGIN_SCAN_EXPERIENCE = "";
	public String IDS_LOGIN_SCAN_EXPERIENCE_CODE_ERROR = "";

	/**
	 * System Setup
	 */
	public String CLIENT_CONFIG_DAMAGE = "";

	public String IDS_SYSTEMSETUP_LANGUAGE = "";
	/**
	 * The numeric suffixes match LANGUAGE indices, for example 9 for GERMAN. Nothing in this class
	 * selects one of these fields by index, so a caller that shows a language list picks each
	 * field itself.
	 */
	public String IDC_SYSTEMSETUP_LANGUAGE_0 = "";
	public String IDC_SYSTEMSETUP_LANGUAGE_1 = "";
	public String IDC_SYSTEMSETUP_LANGUAGE_2 = "";
	public String IDC_SYSTEMSETUP_LANGUAGE_4 = "";
	public String IDC_SYSTEMSETUP_LANGUAGE_5 = "";
	public String IDC_SYSTEMSETUP_LANGUAGE_6 = "";
	public String IDC_SYSTEMSETUP_LANGUAGE_7 = "";
	public String IDC_SYSTEMSETUP_LANGUAGE_8 = "";
	public String IDC_SYSTEMSETUP_LANGUAGE_9 = "";
	public String IDC_SYSTEMSETUP_LANGUAGE_10 = "";
	public String IDC_SYSTEMSETUP_LANGUAGE_11 = "";
	public String IDC_SYSTEMSETUP_LANGUAGE_12 = "";
	public String IDC_SYSTEMSETUP_LANGUAGE_13 = "";
	public String IDC_SYSTEMSETUP_LANGUAGE_14 = "";


	/**
	 * The about-dialog texts are declared under System Setup but matched among the list alerts in
	 * load.
	 */
	public String IDS_LIST_ALERT_ABOUT_VERSION = "";
	public String IDS_LIST_ALERT_ABOUT_COPYRIGHT = "";
	public String IDS_LIST_ALERT_TITLE_ABOUT = "";

	/**
	 * The four SPINNER_STREAMMODE labels are separate strings, and this class applies no ordering
	 * to them.
	 */
	public String IDC_CLIENTSETTING_BUTTON_INFO = "";
	public String IDC_CLIENTSETTING_CHECKBOX_ENABLENOTICE = "";
	public String IDC_CLIENTSETTING_CHECKBOX_ENABLEVIBRATE = "";
	public String IDC_CLIENTSETTING_CHECKBOX_SYCNMEDIACENTER = "";
	public String IDC_CLIENTSETTING_SPINNER_STREAMMODE_AUTO = "";
	public String IDC_CLIENTSETTING_SPINNER_STREAMMODE_P2P = "";
	public String IDC_CLIENTSETTING_SPINNER_STREAMMODE_DIRECT = "";
	public String IDC_CLIENTSETTING_SPINNER_STREAMMODE_SERVER = "";
	/**
	 * Declared among the client settings although its name starts with IDC_LOGIN; load finds it by
	 * that full name.
	 */
	public String IDC_LOGIN_SERVER_ADDRESS = "";
	public String IDS_CLIENTSETTING_STREAMMODE = "";
	public String IDS_CONFIG_SELECT_SERVER_AUTO = "";
	public String IDS_CONFIG_SELECT_SERVER_MANUAL = "";
	public String IDS_CLIENTSETTING_STREAM_BUFFER_SIZE = "";

	/**
	 * REQUEST
	 */

	public String IDS_REQUEST_SETACCOUNT_MULTIOWNER = "";
	/**
	 * Only two REQUEST strings exist; the other request-related texts are declared in the
	 * ADDCAMERA group below.
	 */
	public String IDS_REQUEST_ADDCAMERA_FAIL = "";

	/**
	 * ADDCAMERA
	 */
	public String IDS_ADD_TITLE = "";
	/**
	 * Like every field here, these keep their earlier value when the current language file has no
	 * matching element, so a partly translated file shows English for the missing entries after
	 * the constructor's first load.
	 */
	public String IDS_ADD_SOURCEID = "";
	public String IDS_ADD_PASSWORD = "";
	public String IDS_ADD_ALERT_ID = "";
	public String IDS_ADD_ALERT_READDFAILED = "";
	public String IDS_ADD_ALERT_UPPER_LIMIT = "";
	public String IDS_ADD_ALERT_FIELDEMPTY = "";
	public String IDS_ADD_CAM_INFO = "";
	public String IDS_REQUEST_ADDCAM_INSUF_CODE = "";
	public String IDS_REQUEST_ADDCAM_NOT_EXIST = "";
	
	public String IDS_ADD_SCANNING = "";
	public String IDS_ADD_MANUAL_KEYIN = "";
	
	/**
	 * The step texts are stored one per field, and the number of steps is fixed by the fields
	 * themselves, not by anything read from the file.
	 */
	public String IDS_ADD_NEXTSTEP = "";
	public String IDS_ADD_PRESTEP = "";	
	public String IDS_ADD_SOP_1 = "";
	public String IDS_ADD_SOP_2 = "";
	public String IDS_ADD_SOP_3 = "";
	public String IDS_ADD_SOP_4 = "";
	public String IDS_ADD_SOP_5 = "";
	public String IDS_ADD_SOP_5_BLUELED = "";
	public String IDS_ADD_SOP_END = "";
	public String IDS_ADD_SOP_END_QR = "";
	public String IDS_ADD_SOP_END_IWIZARD = "";
	

	/**
	 * These QR-code and manual-add texts are tested in load right after the step texts.
	 */
	public String IDS_ADD_NO_CAMERA_FOR_QRCODE = "";
	public String IDS_ADD_UNKNOWN_QRCODE = "";
	public String IDS_ADD_ADD_CAM_MANUALLY = "";
	public String IDS_ADD_SEARCH_CAM_WITH_IWIZARD = "";

	/**
	 * LIST
	 */
	// Alert
	public String COMMON_ALERT_UNKNOWN = "";
	// Text Field
	public String IDC_LIST_BUTTON_CAMERA = "";
	/**
	 * The list buttons and source-setting labels share a group here, and their branches sit
	 * together in load after the add-camera branches.
	 */
	public String IDC_LIST_BUTTON_EVENT = "";
	public String IDS_LIST_CAMERASTATUS_INVALID = "";
	public String IDC_LIST_SOURCESETTING_CAMERASETTING = "";
	public String IDC_LIST_SOURCESETTING_STREAMSETTING = "";
	public String IDC_LIST_SOURCESETTING_EVENTSETTING = "";
	public String IDC_LIST_SOURCESETTING_SHARINGSETTING = "";
	public String IDC_LIST_EVENTSELECT_LIVEVIEW = "";
	public String IDC_LIST_EVENTSELECT_PLAYBACK = "";

	// Alert
	public String IDS_LIST_ALERT_QUADVIEW = "";
	public String IDS_LIST_ALERT_DELETE = "";
	
	/**
	 * The full-screen snapshot alerts are declared inside the LIST group, while their branch
	 * follows the event messages in load.
	 */
	public String IDS_FULL_ALERT_SNAPSHOT_SUCCEED = "";
	public String IDS_FULL_ALERT_SNAPSHOT_FAILED = "";
	
	public String IDS_LIST_EDIT = "";

	public String IDS_ADD_CAM_TO_ACCOUNT = "";
	public String IDS_LIST_NOT_NOW = "";
	public String IDS_LIST_INPUT_CAMERA_PASSWORD = "";
	
	/**
	 * The privacy and firmware status texts are filled in the same branch run as IDS_LIST_EDIT and
	 * the camera-password prompt.
	 */
	public String IDS_LIST_PRIVACY_MODE = "";
	public String IDS_LIST_FIRMWARE_UPGRATE = "";
	public String IDS_LIST_PRIVACY_ENABLE = "";
	public String IDS_LIST_PRIVACY_DISABLE = "";
	public String IDS_LIST_CAMERA_POOR_NETWORK = "";
	public String IDS_LIST_FIRMWARE_DOWNLOADING = "";
	public String IDS_LIST_FIRMWARE_UPGRADING = "";
	public String IDS_LIST_FIRMWARE_NEW = "";
	public String IDS_LIST_FIRMWARE_MANUAL = "";

	/**
	 * This sensor button is the last list field, and its branch closes the list run in load just
	 * before the camera-setting branches.
	 */
	public String IDC_LIST_BUTTON_SENSOR = "";


	/**
	 * EVENTWINDOW
	 */
	// Alert
	public String TOAST_RECEIVE_NEW_EVENT = "";
	/**
	 * The multiple-login alert here is a separate field from EVENT_TYPE_MULTIPLE_LOGIN_0 below,
	 * and each has its own tag.
	 */
	public String EVENT_ALERT_MULTIPLE_LOGIN = "";

	public String IDS_LIST_ALERT_CLEARALLEVENT = "";
	public String IDS_LIST_ALERT_EVENTDATAPREPARING = "";
	public String IDS_LIST_ALERT_BACKUPSUCCEED = "";
	
	/**
	 * The event type and channel labels have numeric suffixes, only for the numbers declared here;
	 * other numbers have neither a field nor a branch.
	 */
	public String EVENT_TYPE_STATUS_0 = "";
	public String EVENT_TYPE_STATUS_1 = "";
	public String EVENT_TYPE_CHANNEL_EVENT_0 = "";
	public String EVENT_TYPE_CHANNEL_EVENT_1 = "";
	public String EVENT_TYPE_CHANNEL_EVENT_2 = "";
	public String EVENT_TYPE_CHANNEL_EVENT_3 = "";
	public String EVENT_TYPE_CHANNEL_EVENT_4 = "";
	public String EVENT_TYPE_CHANNEL_EVENT_5 = "";
	public String EVENT_TYPE_CHANNEL_EVENT_8 = "";
	public String EVENT_TYPE_CHANNEL_EVENT_10 = "";
	public String EVENT_TYPE_CHANNEL_EVENT_11 = "";
	public String EVENT_TYPE_MULTIPLE_LOGIN_0 = "";
	/**
	 * The video and snapshot action labels and the failure texts below are plain strings, with no
	 * placeholders filled by this class.
	 */
	public String EVENT_VIDEO_DOWNLOAD = "";
	public String EVENT_VIDEO_PLAYBACK = "";
	public String EVENT_SNAPSHOT_DOWNLOAD = "";
	public String EVENT_SNAPSHOT_PLAYBACK = "";
	public String EVENT_VIDEO_DOWNLOAD_TIMEOUT = "";
	public String EVENT_VIDEO_PROCESS_TIMEOUT = "";
	public String EVENT_VIDEO_DOWNLOAD_FAIL = "";
	public String EVENT_VIDEO_PROCESS_FAIL = "";
	public String EVENT_VIDEO_DOWNLOAD_FAIL_FULL = "";
	public String EVENT_VIDEO_PROCESS_FAIL_FULL = "";
	public String EVENT_VIDEO_PROCESS_FILE_EXIST = "";
	public String EVENT_DELETE = "";
	public String EVENT_ALERT_DELETE = "";
	public String EVENT_VIDEO_NOT_EXIST = "";
	public String EVENT_SNAPSHOT_NOT_EXIST = "";
	
	/**
	 * CAMERASETTING
	 */
	public String IDS_CAMERASETTING_CAMERAALIAS = "";
	/**
	 * Camera-setting fields mix the CAMERASETTING and CAMREASETTING spellings. The field name and
	 * its tag are spelled alike in each case, so renaming one requires renaming the other and the
	 * element in every language file.
	 */
	public String IDS_CAMERASETTING_CONFIRMPASSWORD = "";
	public String IDS_CAMERASETTING_ALERT_PASSWORDNOTSAME = "";
	public String IDS_CAMERASETTING_ALERT_ALIASISEMPTY = "";

	public String IDS_CAMERASETTING_WLED_ILLUMINATOR = "";
	public String IDS_CAMERASETTING_WLED_AUTO_ON = "";
	public String IDS_CAMERASETTING_WLED_AUTO_ON_ALWAYS_OFF = "";
	public String IDS_CAMERASETTING_WLED_LIGHTEN_ON_IN_DARK = "";
	public String IDS_CAMERASETTING_WLED_ALWAYS_LIGHTEN_UP = "";
	public String IDS_CAMERASETTING_WLED_DISABLE_DURING = "";
	public String IDS_CAMERASETTING_WLED_ENV_SENSITIVE = "";
	public String IDS_CAMREASETTING_WLED_START_STOP = "";
	public String IDS_CAMREASETTING_FW_VERSION = "";
	public String IDS_CAMREASETTING_FLIP = "";
	public String IDS_CAMREASETTING_FLIP_EMABLE = "";
	public String IDS_CAMERASETTING_TEMPERATURE = "";
	public String IDS_CAMERASETTING_TEMPERATURE_ENABLE = "";
	public String IDS_CAMERASETTING_TEMPERATURE_SCALE = "";

	/**
	 * The IR light and OSD texts follow the WLED ones in both the declarations and load's chain.
	 */
	public String IDS_CAMERASETTING_IR_LIGHT_TITLE = "";
	public String IDS_CAMERASETTING_IR_LIGHT_OPERATION = "";
	public String IDS_CAMERASETTING_IR_LIGHT_ALWAYS_ON = "";

	public String IDS_CAMERASETTING_OSD_TITLE = "";
	public String IDS_CAMERASETTING_OSD_ENABLE = "";
	public String IDS_CAMERASETTING_OSD_TIME_FORMAT = "";
	public String IDS_CAMERASETTING_OSD_FONT_SIZE = "";
	/**
	 * The small and large font-size labels are separate fields, and this class adds no medium
	 * entry.
	 */
	public String IDS_CAMERASETTING_OSD_FONT_SIZE_SMALL = "";
	public String IDS_CAMERASETTING_OSD_FONT_SIZE_LARGE = "";
	public String IDS_CAMERASETTING_OSD_LABEL = "";

	/**
	 * STREAMSETTING
	 */
	// Text Field
	public String IDS_STREAMSETTING_VIDEOSETTING = "";
	/**
	 * The video and audio headings come first, followed by the load-failure alert and the option
	 * labels.
	 */
	public String IDS_STREAMSETTING_VIDEOFORMAT = "";
	public String IDS_STREAMSETTING_VIDEORESOLUTION = "";
	public String IDS_STREAMSETTING_VIDEOFRAMERATE = "";
	public String IDS_STREAMSETTING_VIDEOBITRATE = "";
	public String IDS_STREAMSETTING_AUDIOSETTING = "";
	// ALERT
	public String IDS_STREAMSETTING_ALERT_LOADSETTING_FAILED = "";

	public String IDC_STREAMSETTING_AUDIOBITRATE_DISABLE = "";
	public String IDC_STREAMSETTING_AUDIOFORMAT_DISABLE = "";
	/**
	 * The MJPEG quality labels run from 0 to 6, one field each, and load fills them from seven
	 * separate tags.
	 */
	public String IDC_STREAMSETTING_QUALITY_MJPEG_0 = "";
	public String IDC_STREAMSETTING_QUALITY_MJPEG_1 = "";
	public String IDC_STREAMSETTING_QUALITY_MJPEG_2 = "";
	public String IDC_STREAMSETTING_QUALITY_MJPEG_3 = "";
	public String IDC_STREAMSETTING_QUALITY_MJPEG_4 = "";
	public String IDC_STREAMSETTING_QUALITY_MJPEG_5 = "";
	public String IDC_STREAMSETTING_QUALITY_MJPEG_6 = "";
	public String IDC_STREAMSETTING_ENABLE_AUDIO = "";
	/**
	 * SHARINGSETTING
	 */
	// Text Field
	public String IDC_SHARINGCONFIG_CHECKBOX_ENABLESHARING = "";
	/**
	 * Sharing configuration keeps its text fields, alerts and permission labels together, and load
	 * tests them in the same order.
	 */
	public String IDS_SHARINGCONFIG_FRIENDACCOUNTID = "";
	// Alert
	public String IDS_SHARINGCONFIG_ALERT_DELETESHARING = "";
	public String IDS_SHARINGCONFIG_ALERT_DUPLICATEADD = "";
	public String IDS_SHARINGCONFIG_ALERT_ILLEGALACCOUNT = "";
	public String IDS_SHARINGCONFIG_ALERT_FIELDEMPTY = "";
	public String IDS_SHARINGCONFIG_ALERT_UPPER_LIMIT = "";
	/**
	 * IDS_SHARINGCONFIG_LIVEIVEW is spelled the same in its field and its tag, and a language file
	 * must use that spelling for the field to be filled.
	 */
	public String IDS_SHARINGCONFIG_LIVEIVEW = "";
	public String IDS_SHARINGCONFIG_REMOTETALK = "";
	public String IDS_SHARINGCONFIG_PTZCONTROL = "";
	public String IDS_SHARINGCONFIG_IR_REMOTE = "";
	/**
	 * EVENTSETTING
	 */
	public String IDC_EVENTSETTING_CHECKBOX_ENABLEIO = "";
	/**
	 * EVENTSEARCH
	 */
	// Text Field
	public String IDS_EVENTSEARCH_TITLE_MAIN = "";
	/**
	 * The event-search titles and labels are filled in one run of branches, which also includes
	 * EVENT_TYPE_STATUS_2.
	 */
	public String IDS_EVENTSEARCH_TITLE_CAM = "";
	public String IDS_EVENTSEARCH_TITLE_TIME = "";
	public String IDS_EVENTSEARCH_DEVICE = "";
	public String IDS_EVENTSEARCH_EVENTTYPE = "";
	public String IDS_EVENTSEARCH_STARTTIME = "";
	public String IDS_EVENTSEARCH_ENDTIME = "";
	public String IDS_EVENTSEARCH_ONEITEM = "";
	public String IDS_EVENTSEARCH_CONFIRM = "";
	/**
	 * Declared here with the search fields although its siblings EVENT_TYPE_STATUS_0 and _1 are in
	 * the EVENTWINDOW group.
	 */
	public String EVENT_TYPE_STATUS_2 = "";

	/**
	 * The day, hour and minute words are stored separately, and this class does no formatting of
	 * durations.
	 */
	public String IDS_EVENTSEARCH_DAY = "";
	public String IDS_EVENTSEARCH_HOUR = "";
	public String IDS_EVENTSEARCH_MINUTE = "";
	public String IDS_EVENTSEARCH_TOO_MANY = "";
	
	/**
	 * EVENTSETTING
	 */
	// Text Field
	public String IDC_EVENTSETTING_CHECKBOX_ENABLEMOTION = "";
 	/**
 	 * A second EVENTSETTING group follows the search fields; together with the I/O checkbox
 	 * declared earlier, it holds all the event-setting strings.
 	 */
 	public String IDC_EVENTSETTING_CHECKBOX_ENABLEAUDIO = "";
	public String IDS_EVENTSETTING_MOTION = "";
	public String IDS_EVENTSETTING_SENSITIVITY = "";
	public String IDS_EVENTSETTING_AUDIO = "";
	/**
	 * Five motion levels (0 to 4) and three audio levels (0 to 2) are declared, and each is filled
	 * only from its own tag.
	 */
	public String IDC_EVENTSETTING_MOTIONSENSITIVITY_0 = "";
	public String IDC_EVENTSETTING_MOTIONSENSITIVITY_1 = "";
	public String IDC_EVENTSETTING_MOTIONSENSITIVITY_2 = "";
	public String IDC_EVENTSETTING_MOTIONSENSITIVITY_3 = "";
	public String IDC_EVENTSETTING_MOTIONSENSITIVITY_4 = "";
	public String IDC_EVENTSETTING_AUDIOSENSITIVITY_0 = "";
	public String IDC_EVENTSETTING_AUDIOSENSITIVITY_1 = "";
	public String IDC_EVENTSETTING_AUDIOSENSITIVITY_2 = "";
	/**
	 * Cloud-storage status texts for unset, full and authorization failure are separate from the
	 * general AUTH_FAIL alert above them.
	 */
	public String IDS_EVENTSETTING_CLOUD_STORAGE = "";
	public String IDS_EVENTSETTING_CLOUD_STORAGE_ENABLE = "";
	public String IDS_EVENTSETTING_CLOUD_STORAGE_APPLY_ALL = "";
	public String IDS_EVENTSETTING_CLOUD_STORAGE_AUTH_FAIL = "";
	public String IDS_EVENTSETTING_CLOUD_STORAGE_RESERVED = "";
	public String IDS_EVENTSETTING_CLOUD_STORAGE_STATUS_UNSET = "";
	public String IDS_EVENTSETTING_CLOUD_STORAGE_STATUS_FULL = "";
	public String IDS_EVENTSETTING_CLOUD_STORAGE_STATUS_AUTH_FAIL = "";
	public String IDS_EVENTSETTING_CLOUD_STORAGE_APPLY_ALL_FAILED = "";
	public String IDS_EVENTSETTING_EVENT_RECORDING = "";
	public String IDS_EVENTSETTING_EVENT_RECORDING_INFO = "";
	public String IDS_EVENTSETTING_PIR = "";
	public String IDS_EVENTSETTING_PIR_ENABLE = "";
	public String IDS_EVENTSETTING_CLOUD_STORAGE_APPLY_ALL2 = "";
	/**
	 * The temperature notification texts are filled by the last branches of the event-setting run
	 * in load.
	 */
	public String IDS_EVENTSETTING_TEMPERATURE_NOTIFICATION = "";
	public String IDS_EVENTSETTING_TEMPERATURE_NOTIFICATION_ENABLE = "";
	public String IDS_EVENTSETTING_TEMPERATURE_NOTIFICATION_MODERATE = "";
	public String IDS_EVENTSETTING_TEMPERATURE_NOTIFICATION_MAX = "";
	public String IDS_EVENTSETTING_TEMPERATURE_NOTIFICATION_MIN = "";	

	/**
	 * FW UPGRADE
	 */
	public String IDS_FW_UPGRADE = "";
	/**
	 * The upgrade texts keep the UPGRATE spelling in both field and tag, and a file must match it
	 * exactly.
	 */
	public String IDS_FW_INFORMATION = "";
	public String IDS_FW_UPGRATE_CONFIRM = "";
	public String IDS_FW_UPGRATE_NOTICE = "";

	/**
	 * The abbreviations UG, DW and RC appear in these names as they are, and load matches them by
	 * the full name only.
	 */
	public String IDS_FW_SEARCH_CAM_ING = "";
	public String IDS_FW_CANNOT_FIND_CAM = "";
	public String IDS_FW_UG_DONE = "";
	public String IDS_FW_DW_FAILED = "";
	public String IDS_FW_UG_FAILED = "";
	public String IDS_FW_UP_WARNING = "";

	public String IDS_FW_RC_SEARCH_CANCEL = "";
	public String IDS_FW_RC_SEARCH_TIMEOUT_CANCEL = "";
	public String IDS_FW_RC_UG_TIMEOUT = "";

	/**
	 * IO GATEWAY
	 */
	public String IDS_IOG_CAMERA_DISCONNECT = "";
	/**
	 * The I/O gateway texts are filled by a short run of seven branches between the firmware and
	 * sensor branches.
	 */
	public String IDS_IOG_CAMERA_NO_IO_LOG = "";
	public String IDS_IOG_CAMERA_PRIVACY = "";
	public String IDS_IOG_PROCESSED= "";
	public String IDS_IOG_DISARM= "";
	public String IDS_IOG_STATUS = "";
	public String IDS_IOG_SET_FAIL = "";
	
	/**
	 * ZBG
	 */
	public String IDS_ZBG_SELECT_DEVICE = "";
	/**
	 * The device-selection fields precede the sensor-setup ones, and load tests them in the same
	 * order.
	 */
	public String IDS_ZBG_SELECT_DEVICE_NONE = "";
	public String IDS_ZBG_SELECT_DEVICE_PASSWORD_TITLE = "";
	public String IDS_ZBG_SELECT_DEVICE_PASSWORD = "";
	
	/**
	 * Sensor types, status labels and pairing texts are all plain strings. The device types they
	 * label are not represented in this class.
	 */
	public String IDS_ZBG_SENSOR_SETUP_TITLE = "";
	public String IDS_ZBG_SENSOR_TYPE_DOOR = "";
	public String IDS_ZBG_SENSOR_TYPE_PIR = "";
	public String IDS_ZBG_SENSOR_TYPE_IO_BOX = "";
	public String IDS_ZBG_SENSOR_TYPE_REMOTE = "";
	public String IDS_ZBG_SENSOR_TYPE_EMERGENCY = "";
	public String IDS_ZBG_SENSOR_SIGNAL_STRENGTH = "";
	public String IDS_ZBG_SENSOR_POWER_STATUS = "";
	public String IDS_ZBG_SENSOR_PAIR_CAMERA = "";
	public String IDS_ZBG_SENSOR_PAIR_CAMERA_SELECT = "";
	public String IDS_ZBG_SENSOR_PAIR_CAMERA_DISPATCH = "";
	public String IDS_ZBG_RESET_ALERT_STATUS = "";
	public String IDS_ZBG_SENSOR_ALIAS = "";
	public String IDS_ZBG_GATEWAY_PARING = "";
	public String IDS_ZBG_GATEWAY_PARING_FAILED = "";

	/**
	 * QUAD LIVEVIEW
	 */
	public String IDS_QUAD_ALERT_STREAMCLOSED = "";
	
	/**
	 * Live-view texts are declared with the quad-view alert, and their branches in load sit
	 * directly after it.
	 */
	public String IDS_LV_OFFLINE = "";
	public String IDS_LV_WATCH_TIMEOUT = "";
	public String IDS_LV_PRESET_HOME = "";
	public String IDS_LV_PRESET_NAME = "";
	public String IDS_LV_PRESET_INPUT_NAME = "";
	public String IDS_LV_PRESET_DELETE = "";
	
	/**
	 * The preset and relay fields are followed by the IR remote ones, all filled by consecutive
	 * branches.
	 */
	public String IDS_LV_PRESET_LIST = "";
	public String IDS_LV_PRESET_LIMIT = "";
	public String IDS_LV_RELAY_OUTPUT_NAME = "";
	public String IDS_LV_RELAY_OUTPUT_LIST = "";
	/**
	 * The IR remote profile, learning and key texts are ten separate fields, each with its own
	 * tag.
	 */
	public String IDS_LV_IR_REMOTE_PROFILE_LIST = "";
	public String IDS_LV_IR_REMOTE_NEW_PROFILE = "";
	public String IDS_LV_IR_REMOTE_EDIT_PROFILE = "";
	public String IDS_LV_IR_REMOTE_DELETE_PROFILE = "";
	public String IDS_LV_IR_REMOTE_SAVE_POSITION = "";
	public String IDS_LV_IR_REMOTE_PROFILE_NAME = "";
	public String IDS_LV_IR_REMOTE_LEARN_WAIT = "";
	public String IDS_LV_IR_REMOTE_LEARN_FAIL = "";
	public String IDS_LV_IR_REMOTE_LEARN_OK = "";
	public String IDS_LV_IR_REMOTE_KEY_DELETE = "";
	
	/**
	 * LICENSE
	 */
	public String IDS_LICENSE_INFO_SUB_TITLE = "";
	/**
	 * The license fields are the longest group. Each one needs its own element in a language file,
	 * and absent ones keep their earlier value.
	 */
	public String IDS_LICENSE_INFO_LIST_DONE = "";
	public String IDS_LICENSE_INFO_LIST_DEVICE_INFO = "";
	public String IDS_LICENSE_INFO_LIST_DEVICE_ID = "";
	public String IDS_LICENSE_INFO_LIST_SUB_TITLE = "";
	public String IDS_LICENSE_INFO_LIST_SUB_ORDER = "";
	public String IDS_LICENSE_INFO_LIST_SUB_PAY_PERIOD = "";
	public String IDS_LICENSE_INFO_LIST_SUB_PAY_NEXT = "";
	public String IDS_LICENSE_INFO_LIST_SUB_EXPIRE = "";
	public String IDS_LICENSE_INFO_LIST_SUB_PERIOD_DAY = "";
	public String IDS_LICENSE_INFO_LIST_SUB_PERIOD_MONTH = "";
	public String IDS_LICENSE_INFO_LIST_SUB_PERIOD_YEAR = "";
	public String IDS_LICENSE_INFO_LIST_SUB_CANCEL = "";
	public String IDS_LICENSE_INFO_LIST_SUB_CANCEL_HINT = "";
	public String IDS_LICENSE_INFO_LIST_SUB_CANCELED = "";
	public String IDS_LICENSE_INFO_LIST_SUB_CANCELED_HINT = "";
	/**
	 * The DIAG_ variants are separate strings from the non-DIAG ones above, so both sets must be
	 * present in a file to be replaced.
	 */
	public String IDS_LICENSE_INFO_LIST_DIAG_SUB_CANCELED = "";
	public String IDS_LICENSE_INFO_LIST_DIAG_SUB_CONTINUE = "";
	public String IDS_LICENSE_INFO_LIST_DIAG_SUB_CANCEL = "";
	public String IDS_LICENSE_INFO_LIST_DIAG_SUB_CANCEL_CONFIRM = "";
	public String IDS_LICENSE_INFO_LIST_DIAG_SUB_CANCEL_FAIL = "";

	/**
	 * VIDEO PREFERENCE
	 */
	public String IDS_VIDEO_PREFERENCE_IMAGE_SETTINGS = "";
	/**
	 * The video-preference scene labels are fixed fields, and this class builds no list from them.
	 */
	public String IDS_VIDEO_PREFERENCE_VIDEO_SETTINGS = "";
	public String IDS_VIDEO_PREFERENCE_SCENE = "";
	public String IDS_VIDEO_PREFERENCE_TYPE_LIVING_ROOM = "";
	public String IDS_VIDEO_PREFERENCE_TYPE_PET_MONITOR = "";
	public String IDS_VIDEO_PREFERENCE_TYPE_BABY_MONITOR = "";
	public String IDS_VIDEO_PREFERENCE_TYPE_OUTDOOR = "";
	public String IDS_VIDEO_PREFERENCE_TYPE_BACKLIGHT = "";
	public String IDS_VIDEO_PREFERENCE_TYPE_DEFAULT = "";
	
	/**
	 * PURCHASE PLAN
	 */
	public String IDS_PP_BASIC = "";
	/**
	 * The purchase-plan labels are filled by branches just before the manual-recording ones.
	 */
	public String IDS_PP_EVENT_SNAPSHOT = "";
	public String IDS_PP_ADVANCE = "";
	public String IDS_PP_EVENT_VIDEO = "";
	public String IDS_PP_PER_MONTH = "";
	public String IDS_PP_PER_YEAR = "";

	/**
	 * The manual-recording messages are the last fields and are tested last in load's chain, so
	 * each of their text events follows every other comparison.
	 */
	public String IDS_LV_MANUAL_RECORDING_NO_SD_CARD_OR_SUBSCRIBE = "";
	public String IDS_LV_MANUAL_RECORDING_SD_CARD_NOT_INSTALLED = "";
	public String IDS_LV_MANUAL_RECORDING_UNKNOWN_ERROR = "";
	public String IDS_LV_MANUAL_RECORDING_IS_RECORDING = "";
}
