/*
 * Holds shared string constants and has no behaviour of its own. Most are key names: status and
 * header fields, feature toggles, per-environment entries, and the I90 and ICE groups that the
 * section comments mark as keys. Two are canned multi-line response bodies. Every member is
 * static, so callers read them through the class name. Each public static final String set from a
 * literal is a compile-time constant, which javac copies into every class that reads it. A changed
 * value therefore reaches a caller only after that caller is recompiled.
 */
package com.dortevia.dortevia.synclib.util;

/**
 * No member depends on an instance, so the class is read by name, as in Constants.STATUS_CODE. The
 * // section comments group members by topic only and mean nothing at run time.
 */
public class Constants {

	// COMMON
	public static final String CLASS_NAME = "class_name";
	/**
	 * These three values are snake_case ("class_name", "fun_name", "flow_name"), unlike the
	 * camelCase values further down. String keys match on exact spelling and case, so each must be
	 * used exactly as written.
	 */
	public static final String FUNCTION_NAME = "fun_name";
	public static final String FLOW_NAME = "flow_name";
	/**
	 * This is not interchangeable with RESPONSE_DATA. This one holds the capitalised
	 * "ResponseData" and that one holds "response", so picking the wrong constant silently reads a
	 * different key.
	 */
	public static final String RESP_DATA = "ResponseData";
	/**
	 * The value includes the leading dot, so it works as a suffix. "logs" + ZIP gives "logs.zip",
	 * and name.endsWith(ZIP) checks the extension with no extra dot.
	 */
	public static final String ZIP = ".zip";
	public static final String LOGGING = "logging";
	public static final String PROFILE = "profile";

	/**
	 * STATUS_CODE, STATUS_DESC, HEADER and DETAILS match letter for letter the lower-case member
	 * names used in draftResponse, so that sample can be walked with these constants.
	 * rxDraftResponse spells the same ideas as Header, StatusCode, StatusDescription and Details,
	 * and a case-sensitive lookup with these constants will not find them there.
	 */
	public static final String STATUS_CODE = "statusCode";
	public static final String STATUS_DESC = "statusDesc";
	public static final String REF_ID = "refId";
	public static final String HEADER = "header";
	public static final String MESSAGE = "message";
	/**
	 * DETAIL and DETAILS differ only by the final letter. draftResponse uses the plural, so the
	 * singular reads nothing from that sample.
	 */
	public static final String DETAIL = "detail";
	public static final String DETAILS = "details";
	/**
	 * The name says RESPONSE_DATA but the value is just "response". The closer-looking
	 * "ResponseData" belongs to RESP_DATA.
	 */
	public static final String RESPONSE_DATA = "response";
	public static final String FAKE_DEVICE_TOKEN = "fakeDeviceToken";
	/**
	 * A canned body in standard JSON with quoted member names. It holds a header with status code
	 * "0000" and a details.data array of two entries, each with a memberInfo and a draftIDList of
	 * two drafts. Only the first draft of the first entry has isRecentDraft, so code reading the
	 * other drafts must handle that member being absent. Both entries share one memberExtID, and
	 * draftID "345" appears in both lists, so neither value alone tells entries or drafts apart.
	 * Unlike the keys, this field is not final, so code elsewhere can reassign it.
	 */
	public static String draftResponse = "{\n" +
			"  \"header\": {\n" +
			"    \"statusCode\": \"0000\",\n" +
			"    \"statusDesc\": \"Success \",\n" +
			"    \"conversationID\": \"grid-value-123\"\n" +
			"  },\n" +
			"  \"details\": {\n" +
			"    \"data\": [\n" +
			"      {\n" +
			"        \"memberInfo\": {\n" +
			"          \"memberExtID\": \"SZ4677\",\n" +
			"          \"memberFirstNM\": \"SEVEN\",\n" +
			"          \"memberLastNM\": \"MARCH\",\n" +
			"          \"memberDOB\": \"19500107\"\n" +
			"        },\n" +
			"        \"draftIDList\": [\n" +
			"          {\n" +
			"            \"draftID\": \"123\",\n" +
			"            \"update_ts\": \"2018-09-05\",\n" +
			"            \"isRecentDraft\": true\n" +
			"          },\n" +
			"          {\n" +
			"            \"draftID\": \"345\",\n" +
			"            \"update_ts\": \"2018-08-06\"\n" +
			"          }\n" +
			"        ]\n" +
			"      },\n" +
			"      {\n" +
			"        \"memberInfo\": {\n" +
			"          \"memberExtID\": \"SZ4677\",\n" +
			"          \"memberFirstNM\": \"TEST\",\n" +
			"          \"memberLastNM\": \"MARCH\",\n" +
			"          \"memberDOB\": \"19500107\"\n" +
			"        },\n" +
			"        \"draftIDList\": [\n" +
			"          {\n" +
			"            \"draftID\": \"567\",\n" +
			"            \"update_ts\": \"2018-09-05\"\n" +
			"          },\n" +
			"          {\n" +
			"            \"draftID\": \"345\",\n" +
			"            \"update_ts\": \"2018-08-06\"\n" +
			"          }\n" +
			"        ]\n" +
			"      }\n" +
			"    ]\n" +
			"  }\n" +
			"}";
	/**
	 * A larger canned body whose Details.prescriptionList holds two entries. Each entry has
	 * Member, aor_upload, receipt_upload, uploads, comments, Pharmacy, Drug, prescriber,
	 * navigationStatus, navigationMode and claim sections. Member names are unquoted, so the text
	 * is in a relaxed JSON-like notation, and a parser must accept that notation before any field
	 * can be read. Some names carry both quoted and bare values: ndcId is quoted under
	 * Drug.searched but a bare number under drugInfo. Like draftResponse, it is non-final.
	 */
	public static String rxDraftResponse = "{\n" +
			"  Header: {\n" +
			"    StatusDescription: \"Success\",\n" +
			"    StatusCode: \"0000\"\n" +
			"  },\n" +
			"  Details: {\n" +
			"    prescriptionList: [\n" +
			"      {\n" +
			"        Member: {\n" +
			"          draftID: \"1234\",\n" +
			"          relationship: 1,\n" +
			"          hasDependent: true,\n" +
			"          members: [\n" +
			"            {\n" +
			"              firstName: \"JOHN\",\n" +
			"              lastName: \"SAMPLE\",\n" +
			"              dateOfBirth: \"1983-07-01T00:00:00-05:00\",\n" +
			"              gender: \"1\",\n" +
			"              relationShipCode: \"1\",\n" +
			"              isMEDDMember: false,\n" +
			"              internalID: \"231844300\",\n" +
			"              accountID: \"SR8506ACC\",\n" +
			"              externalID: \"SR365835401\",\n" +
			"              groupID: \"SR8506GRP\",\n" +
			"              carrierID: \"4015\"\n" +
			"            },\n" +
			"            {\n" +
			"              firstName: \"JANE\",\n" +
			"              lastName: \"SAMPLE\",\n" +
			"              dateOfBirth: \"1977-10-31T00:00:00-06:00\",\n" +
			"              gender: \"2\",\n" +
			"              relationShipCode: \"2\",\n" +
			"              isMEDDMember: false,\n" +
			"              internalID: \"231844301\",\n" +
			"              accountID: \"SR8506ACC\",\n" +
			"              externalID: \"SR365835402\",\n" +
			"              groupID: \"SR8506GRP\",\n" +
			"              carrierID: \"4015\"\n" +
			"            }\n" +
			"          ],\n" +
			"          cardHolderInfo: {\n" +
			"            accountID: \"SR8506ACC\",\n" +
			"            groupID: \"SR8506GRP\",\n" +
			"            carrierID: \"4015\",\n" +
			"            lastName: \"SAMPLE\",\n" +
			"            firstName: \"JOHN\",\n" +
			"            internalID: \"231844300\",\n" +
			"            dateOfBirth: \"1983-07-01T00:00:00-05:00\",\n" +
			"            gender: \"1\",\n" +
			"            externalID: \"SR365835401\"\n" +
			"          },\n" +
			"          phoneNumber: \"5550100001\",\n" +
			"          phoneOnFile: true,\n" +
			"          draftID: 1234,\n" +
			"          savePointURL: review-claim,\n" +
			"          isPrescribtionCompleted: true,\n" +
			"          claimDetails: {\n" +
			"            isGroupInsurance: \"Y\",\n" +
			"            isPurchasedOutsideCountry: \"N\",\n" +
			"            isAnEmergency: \"N\",\n" +
			"            isJobInquery: \"N\",\n" +
			"            isOtherCoverage: \"Y\",\n" +
			"            insuranceType: \"Other\",\n" +
			"            insuranceCompanyName: \"tewt\",\n" +
			"            insuranceCompanyId: \"234\"\n" +
			"          },\n" +
			"          claimMember: {\n" +
			"            firstName: \"SEVEN\",\n" +
			"            lastName: \"MARCH\",\n" +
			"            dateOfBirth: \"19500107\",\n" +
			"            gender: \"1\",\n" +
			"            relationShipCode: \"1\",\n" +
			"            isMEDDMember: false,\n" +
			"            internalID: \"\",\n" +
			"            accountID: \"SR13475ACC\",\n" +
			"            externalID: \"SR144360701\",\n" +
			"            groupID: \"SR13475GRP\",\n" +
			"            carrierID: \"9100\",\n" +
			"            planID: \"BRIPRI\",\n" +
			"            personCode: \"001\",\n" +
			"            startDate: \"2017-01-01\",\n" +
			"            endDate: \"2039-12-31\",\n" +
			"            address: {\n" +
			"              addressLine1: \"300 SAMPLE RD\",\n" +
			"              addressLine2: \"\",\n" +
			"              city: \"RIRHARDSON\",\n" +
			"              state: \"TX\",\n" +
			"              zip: \"75080\",\n" +
			"              country: \"USA\"\n" +
			"            }\n" +
			"          }\n" +
			"        },\n" +
			"        aor_upload: {\n" +
			"          type: \"\",\n" +
			"          name: \"\",\n" +
			"          originalFile: false,\n" +
			"          documentCacheKey: \"\"\n" +
			"        },\n" +
			"        receipt_upload: {\n" +
			"          type: \"\",\n" +
			"          name: \"\",\n" +
			"          originalFile: false,\n" +
			"          documentCacheKey: \"\"\n" +
			"        },\n" +
			"        uploads: {\n" +
			"          uploads: [\n" +
			"            {\n" +
			"              type: \"image/png\",\n" +
			"              originalFile: {\n" +
			"                \n" +
			"              }\n" +
			"            }\n" +
			"          ],\n" +
			"          documentCacheKey: null\n" +
			"        },\n" +
			"        comments: {\n" +
			"          comment: \"ettetet\"\n" +
			"        },\n" +
			"        Pharmacy: {\n" +
			"          searched: {\n" +
			"            pharmacyPhoneNumber: \"4421312313\",\n" +
			"            pharmacyName: \"\",\n" +
			"            pharmacyZipCode: \"\",\n" +
			"            maxRecordstoRtn: \"50\"\n" +
			"          },\n" +
			"          selected: {\n" +
			"            pharmacyName: \"SAMPLE PHARMACY\",\n" +
			"            pharmacyAddress1: \"200 SAMPLE ST\",\n" +
			"            pharmacyAddress2: \"TEST_PHARMACY_ADDRS2\",\n" +
			"            pharmacyCity: \"DURAND\",\n" +
			"            pharmacyState: \"MI\",\n" +
			"            pharmacyZip: \"48429\",\n" +
			"            pharmacyPhoneNumber: \"5550100003\",\n" +
			"            status: \"A\",\n" +
			"            pharmacyNCPDPNbr: \"0129292\",\n" +
			"            XRFNPIID: \"1750362653\"\n" +
			"          },\n" +
			"          history: [\n" +
			"            \n" +
			"          ],\n" +
			"          results: [\n" +
			"            {\n" +
			"              pharmacyName: \"SAMPLE PHARMACY\",\n" +
			"              pharmacyAddress1: \"200 SAMPLE ST\",\n" +
			"              pharmacyAddress2: \"TEST_PHARMACY_ADDRS2\",\n" +
			"              pharmacyCity: \"DURAND\",\n" +
			"              pharmacyState: \"MI\",\n" +
			"              pharmacyZip: \"48429\",\n" +
			"              pharmacyPhoneNumber: \"5550100003\",\n" +
			"              status: \"A\",\n" +
			"              pharmacyNCPDPNbr: \"0129292\",\n" +
			"              XRFNPIID: \"1750362653\"\n" +
			"            }\n" +
			"          ],\n" +
			"          mode: 1\n" +
			"        },\n" +
			"        Drug: {\n" +
			"          drugType: \"C\",\n" +
			"          searched: {\n" +
			"            ndcId: \"24342424242\"\n" +
			"          },\n" +
			"          searchedCompoundDrug: \"FISH OIL\",\n" +
			"          foreignDrugInfo: {\n" +
			"            \n" +
			"          },\n" +
			"          compoundDrugInfo: {\n" +
			"            ingredients: [\n" +
			"              {\n" +
			"                name: \"FISH OIL\",\n" +
			"                quantity: \"wrew\",\n" +
			"                cost: \"234\",\n" +
			"                ndcId: \"23424242343\"\n" +
			"              }\n" +
			"            ],\n" +
			"            drugName: \"wr1\",\n" +
			"            rxNumber: \"324\",\n" +
			"            daw: \"234\",\n" +
			"            refillCd: \"3\",\n" +
			"            dateOfFill: \"01/01/2018\",\n" +
			"            quantity: \"23\",\n" +
			"            daysSupply: \"23\",\n" +
			"            amountCharged: \"23\",\n" +
			"            prepFee: \"32\"\n" +
			"          },\n" +
			"          allergenDrugInfo: {\n" +
			"            ingredients: [\n" +
			"              \n" +
			"            ]\n" +
			"          },\n" +
			"          drugInfo: {\n" +
			"            name: \"FISH OIL\",\n" +
			"            abbreviatedStrengthName: \"300-1000MG\",\n" +
			"            dosageForm: \"CAPSULE\",\n" +
			"            ndcId: 10939075644,\n" +
			"            abbreviatedProductName: \"SM FISH OIL  CAP 1000MG\"\n" +
			"          },\n" +
			"          isManualEntry: false,\n" +
			"          isForeignDrugInfo: false\n" +
			"        },\n" +
			"        prescriber: {\n" +
			"          searched: {\n" +
			"            firstName: \"\",\n" +
			"            lastName: \"\",\n" +
			"            zip: \"\",\n" +
			"            nPINbr: \"3453534535\",\n" +
			"            maxRecordstoRtn: \"50\"\n" +
			"          },\n" +
			"          selected: {\n" +
			"            firstName: \"ALEX\",\n" +
			"            lastName: \"EXAMPLE\",\n" +
			"            address: \"100 EXAMPLE DR\",\n" +
			"            city: \"JERSEY CITY\",\n" +
			"            state: \"NJ\",\n" +
			"            zip: \"073023551\",\n" +
			"            phone: \"5550100002\",\n" +
			"            DEAPrefix: \"AP\",\n" +
			"            DEACode: \"7162972\",\n" +
			"            npiNbr: \"1811905045\"\n" +
			"          },\n" +
			"          history: [\n" +
			"            \n" +
			"          ],\n" +
			"          results: [\n" +
			"            {\n" +
			"              firstName: \"ALEX\",\n" +
			"              lastName: \"EXAMPLE\",\n" +
			"              address: \"100 EXAMPLE DR\",\n" +
			"              city: \"JERSEY CITY\",\n" +
			"              state: \"NJ\",\n" +
			"              zip: \"073023551\",\n" +
			"              phone: \"5550100002\",\n" +
			"              DEAPrefix: \"AP\",\n" +
			"              DEACode: \"7162972\",\n" +
			"              npiNbr: \"1811905045\"\n" +
			"            }\n" +
			"          ],\n" +
			"          mode: 1\n" +
			"        },\n" +
			"        navigationStatus: {\n" +
			"          status: true\n" +
			"        },\n" +
			"        navigationMode: {\n" +
			"          mode: 1,\n" +
			"          isFromReview: true,\n" +
			"          isFromCompoundIngReview: true,\n" +
			"          isFromDrugSummary: false\n" +
			"        },\n" +
			"        claim: {\n" +
			"          isGroupInsurance: \"Y\",\n" +
			"          isPurchasedOutsideCountry: \"N\",\n" +
			"          isAnEmergency: \"N\",\n" +
			"          isJobInquery: \"N\",\n" +
			"          isOtherCoverage: \"Y\",\n" +
			"          insuranceType: \"Other\",\n" +
			"          insuranceCompanyName: \"tewt\",\n" +
			"          insuranceCompanyId: \"234\"\n" +
			"        }\n" +
			"      },\n" +
			"      {\n" +
			"        Member: {\n" +
			"          draftID: \"1234\",\n" +
			"          relationship: 1,\n" +
			"          hasDependent: true,\n" +
			"          members: [\n" +
			"            {\n" +
			"              firstName: \"JOHN\",\n" +
			"              lastName: \"SAMPLE\",\n" +
			"              dateOfBirth: \"1983-07-01T00:00:00-05:00\",\n" +
			"              gender: \"1\",\n" +
			"              relationShipCode: \"1\",\n" +
			"              isMEDDMember: false,\n" +
			"              internalID: \"231844300\",\n" +
			"              accountID: \"SR8506ACC\",\n" +
			"              externalID: \"SR365835401\",\n" +
			"              groupID: \"SR8506GRP\",\n" +
			"              carrierID: \"4015\"\n" +
			"            },\n" +
			"            {\n" +
			"              firstName: \"JANE\",\n" +
			"              lastName: \"SAMPLE\",\n" +
			"              dateOfBirth: \"1977-10-31T00:00:00-06:00\",\n" +
			"              gender: \"2\",\n" +
			"              relationShipCode: \"2\",\n" +
			"              isMEDDMember: false,\n" +
			"              internalID: \"231844301\",\n" +
			"              accountID: \"SR8506ACC\",\n" +
			"              externalID: \"SR365835402\",\n" +
			"              groupID: \"SR8506GRP\",\n" +
			"              carrierID: \"4015\"\n" +
			"            }\n" +
			"          ],\n" +
			"          cardHolderInfo: {\n" +
			"            accountID: \"SR8506ACC\",\n" +
			"            groupID: \"SR8506GRP\",\n" +
			"            carrierID: \"4015\",\n" +
			"            lastName: \"SAMPLE\",\n" +
			"            firstName: \"JOHN\",\n" +
			"            internalID: \"231844300\",\n" +
			"            dateOfBirth: \"1983-07-01T00:00:00-05:00\",\n" +
			"            gender: \"1\",\n" +
			"            externalID: \"SR365835401\"\n" +
			"          },\n" +
			"          phoneNumber: \"5550100001\",\n" +
			"          phoneOnFile: true,\n" +
			"          draftID: 1234,\n" +
			"          savePointURL: review-claim,\n" +
			"          isPrescribtionCompleted: false,\n" +
			"          claimDetails: {\n" +
			"            isGroupInsurance: \"Y\",\n" +
			"            isPurchasedOutsideCountry: \"N\",\n" +
			"            isAnEmergency: \"N\",\n" +
			"            isJobInquery: \"N\",\n" +
			"            isOtherCoverage: \"Y\",\n" +
			"            insuranceType: \"Other\",\n" +
			"            insuranceCompanyName: \"tewt\",\n" +
			"            insuranceCompanyId: \"234\"\n" +
			"          },\n" +
			"          claimMember: {\n" +
			"            firstName: \"SEVEN\",\n" +
			"            lastName: \"MARCH\",\n" +
			"            dateOfBirth: \"19500107\",\n" +
			"            gender: \"1\",\n" +
			"            relationShipCode: \"1\",\n" +
			"            isMEDDMember: false,\n" +
			"            internalID: \"\",\n" +
			"            accountID: \"SR13475ACC\",\n" +
			"            externalID: \"SR144360701\",\n" +
			"            groupID: \"SR13475GRP\",\n" +
			"            carrierID: \"9100\",\n" +
			"            planID: \"BRIPRI\",\n" +
			"            personCode: \"001\",\n" +
			"            startDate: \"2017-01-01\",\n" +
			"            endDate: \"2039-12-31\",\n" +
			"            address: {\n" +
			"              addressLine1: \"300 SAMPLE RD\",\n" +
			"              addressLine2: \"\",\n" +
			"              city: \"RIRHARDSON\",\n" +
			"              state: \"TX\",\n" +
			"              zip: \"75080\",\n" +
			"              country: \"USA\"\n" +
			"            }\n" +
			"          }\n" +
			"        },\n" +
			"        aor_upload: {\n" +
			"          type: \"\",\n" +
			"          name: \"\",\n" +
			"          originalFile: false,\n" +
			"          documentCacheKey: \"\"\n" +
			"        },\n" +
			"        receipt_upload: {\n" +
			"          type: \"\",\n" +
			"          name: \"\",\n" +
			"          originalFile: false,\n" +
			"          documentCacheKey: \"\"\n" +
			"        },\n" +
			"        uploads: {\n" +
			"          uploads: [\n" +
			"            {\n" +
			"              type: \"image/png\",\n" +
			"              originalFile: {\n" +
			"                \n" +
			"              }\n" +
			"            }\n" +
			"          ],\n" +
			"          documentCacheKey: null\n" +
			"        },\n" +
			"        comments: {\n" +
			"          comment: \"ettetet\"\n" +
			"        },\n" +
			"        Pharmacy: {\n" +
			"          searched: {\n" +
			"            pharmacyPhoneNumber: \"4421312313\",\n" +
			"            pharmacyName: \"\",\n" +
			"            pharmacyZipCode: \"\",\n" +
			"            maxRecordstoRtn: \"50\"\n" +
			"          },\n" +
			"          selected: {\n" +
			"            pharmacyName: \"SAMPLE PHARMACY\",\n" +
			"            pharmacyAddress1: \"200 SAMPLE ST\",\n" +
			"            pharmacyAddress2: \"TEST_PHARMACY_ADDRS2\",\n" +
			"            pharmacyCity: \"DURAND\",\n" +
			"            pharmacyState: \"MI\",\n" +
			"            pharmacyZip: \"48429\",\n" +
			"            pharmacyPhoneNumber: \"5550100003\",\n" +
			"            status: \"A\",\n" +
			"            pharmacyNCPDPNbr: \"0129292\",\n" +
			"            XRFNPIID: \"1750362653\"\n" +
			"          },\n" +
			"          history: [\n" +
			"            \n" +
			"          ],\n" +
			"          results: [\n" +
			"            {\n" +
			"              pharmacyName: \"SAMPLE PHARMACY\",\n" +
			"              pharmacyAddress1: \"200 SAMPLE ST\",\n" +
			"              pharmacyAddress2: \"TEST_PHARMACY_ADDRS2\",\n" +
			"              pharmacyCity: \"DURAND\",\n" +
			"              pharmacyState: \"MI\",\n" +
			"              pharmacyZip: \"48429\",\n" +
			"              pharmacyPhoneNumber: \"5550100003\",\n" +
			"              status: \"A\",\n" +
			"              pharmacyNCPDPNbr: \"0129292\",\n" +
			"              XRFNPIID: \"1750362653\"\n" +
			"            }\n" +
			"          ],\n" +
			"          mode: 1\n" +
			"        },\n" +
			"        Drug: {\n" +
			"          drugType: \"C\",\n" +
			"          searched: {\n" +
			"            ndcId: \"24342424242\"\n" +
			"          },\n" +
			"          searchedCompoundDrug: \"FISH OIL\",\n" +
			"          foreignDrugInfo: {\n" +
			"            \n" +
			"          },\n" +
			"          compoundDrugInfo: {\n" +
			"            ingredients: [\n" +
			"              {\n" +
			"                name: \"FISH OIL\",\n" +
			"                quantity: \"wrew\",\n" +
			"                cost: \"234\",\n" +
			"                ndcId: \"23424242343\"\n" +
			"              }\n" +
			"            ],\n" +
			"            drugName: \"wr\",\n" +
			"            rxNumber: \"324\",\n" +
			"            daw: \"234\",\n" +
			"            refillCd: \"3\",\n" +
			"            dateOfFill: \"01/01/2018\",\n" +
			"            quantity: \"23\",\n" +
			"            daysSupply: \"23\",\n" +
			"            amountCharged: \"23\",\n" +
			"            prepFee: \"32\"\n" +
			"          },\n" +
			"          allergenDrugInfo: {\n" +
			"            ingredients: [\n" +
			"              \n" +
			"            ]\n" +
			"          },\n" +
			"          drugInfo: {\n" +
			"            name: \"FISH OIL\",\n" +
			"            abbreviatedStrengthName: \"300-1000MG\",\n" +
			"            dosageForm: \"CAPSULE\",\n" +
			"            ndcId: 10939075644,\n" +
			"            abbreviatedProductName: \"SM FISH OIL  CAP 1000MG\"\n" +
			"          },\n" +
			"          isManualEntry: false,\n" +
			"          isForeignDrugInfo: false\n" +
			"        },\n" +
			"        prescriber: {\n" +
			"          searched: {\n" +
			"            firstName: \"\",\n" +
			"            lastName: \"\",\n" +
			"            zip: \"\",\n" +
			"            nPINbr: \"3453534535\",\n" +
			"            maxRecordstoRtn: \"50\"\n" +
			"          },\n" +
			"          selected: {\n" +
			"            firstName: \"ALEX\",\n" +
			"            lastName: \"EXAMPLE\",\n" +
			"            address: \"100 EXAMPLE DR\",\n" +
			"            city: \"JERSEY CITY\",\n" +
			"            state: \"NJ\",\n" +
			"            zip: \"073023551\",\n" +
			"            phone: \"5550100002\",\n" +
			"            DEAPrefix: \"AP\",\n" +
			"            DEACode: \"7162972\",\n" +
			"            npiNbr: \"1811905045\"\n" +
			"          },\n" +
			"          history: [\n" +
			"            \n" +
			"          ],\n" +
			"          results: [\n" +
			"            {\n" +
			"              firstName: \"ALEX\",\n" +
			"              lastName: \"EXAMPLE\",\n" +
			"              address: \"100 EXAMPLE DR\",\n" +
			"              city: \"JERSEY CITY\",\n" +
			"              state: \"NJ\",\n" +
			"              zip: \"073023551\",\n" +
			"              phone: \"5550100002\",\n" +
			"              DEAPrefix: \"AP\",\n" +
			"              DEACode: \"7162972\",\n" +
			"              npiNbr: \"1811905045\"\n" +
			"            }\n" +
			"          ],\n" +
			"          mode: 1\n" +
			"        },\n" +
			"        navigationStatus: {\n" +
			"          status: true\n" +
			"        },\n" +
			"        navigationMode: {\n" +
			"          mode: 1,\n" +
			"          isFromReview: true,\n" +
			"          isFromCompoundIngReview: true,\n" +
			"          isFromDrugSummary: false\n" +
			"        },\n" +
			"        claim: {\n" +
			"          isGroupInsurance: \"Y\",\n" +
			"          isPurchasedOutsideCountry: \"N\",\n" +
			"          isAnEmergency: \"N\",\n" +
			"          isJobInquery: \"N\",\n" +
			"          isOtherCoverage: \"Y\",\n" +
			"          insuranceType: \"Other\",\n" +
			"          insuranceCompanyName: \"tewt\",\n" +
			"          insuranceCompanyId: \"234\"\n" +
			"        }\n" +
			"      }\n" +
			"    ]\n" +
			"  }\n" +
			"}";
	/**
	 * From here on, nearly every constant is a camelCase name whose value is all that code sees.
	 * Where two constants hold the same string, as noted below, they select the same entry
	 * whatever their names suggest.
	 */
	public static final String UNET_ATTR = "unetAttribute";
	public static final String ADDITIONAL_ATTRIBUTE = "additionalAttribute";
	public static final String FEATURE_ENABLED_DEVICE_LIST = "featureEnabledDevices";
	/**
	 * Environment-specific names come as separate constants told apart by a suffix such as SIT2 or
	 * PROD. Nothing in this class chooses between them.
	 */
	public static final String APP_UPGRADE_API_KEY_SIT2 = "appUpgradeApiKeySit2";
	public static final String APP_UPGRADE_API_SECRET_SIT2 = "appUpgradeApiSecretSit2";
	public static final String APP_UPGRADE_API_KEY_PROD = "appUpgradeApiKeyProd";
	public static final String APP_UPGRADE_INFO = "appUpgradeInfo";
	public static final String FEATURE_UPGRADE_INFO = "featureUpgradeInfo";
	public static final String CURR_VER = "currentProdVersion";
	/**
	 * COMP_LIST through COMP_UPGRADE_LOC hold very short member names ("name", "version", "ref",
	 * "alt", "method", "location"). These are generic enough that other groups reuse them.
	 */
	public static final String COMP_LIST = "componentList";
	public static final String COMP_NAME = "name";
	/**
	 * The value has three dot-separated parts, all zero. Compared as text with equals, it matches
	 * only "0.0.0", not "0.0" or "0".
	 */
	public static final String ZERO_VERSION = "0.0.0";
	public static final String COMP_VER = "version";
	public static final String COMP_REF_URL = "ref";
	/**
	 * The value "showFast" is a camelCase key, unlike its short neighbours, so it cannot be
	 * written in the lower-case form the others suggest.
	 */
	public static final String COMP_SHOW_FAST = "showFast";
	public static final String COMP_ALTERNATE = "alt";
	public static final String COMP_METHOD = "method";
	public static final String COMP_UPGRADE_LOC = "location";
	public static final String UPGRADE_TYPE = "type";
	/**
	 * This holds "location", the same value as COMP_UPGRADE_LOC, so both read the same member.
	 * Editing one without the other makes them name different members.
	 */
	public static final String UPGRADE_LOC = "location";
	/**
	 * MANDATORY, OPTIONAL and NONE are upper-case values rather than camelCase key names.
	 * String.equals against them is case-sensitive, so "mandatory" does not match MANDATORY unless
	 * equalsIgnoreCase is used.
	 */
	public static final String MANDATORY = "MANDATORY";
	public static final String OPTIONAL = "OPTIONAL";
	public static final String NONE = "NONE";
	public static final String PREFETCH_VERSION = "prefetchVersion";
	/**
	 * HIDE_REMEMBER_ME_BANNER and DISABLE_ONSITE_COOKIE hold names phrased as hide and disable
	 * rather than enable. A true value under these keys is the opposite sense from the
	 * enable-named keys.
	 */
	public static final String HIDE_REMEMBER_ME_BANNER = "hideRememberMeBanner";
	public static final String DISABLE_ONSITE_COOKIE = "disableOnsiteCookie";



	/**
	 * The constant name and its value differ. ENABLE_FINGERPRINT holds "touchId", so searching the
	 * data for "fingerprint" will not find this entry.
	 */
	public static final String ENABLE_FINGERPRINT = "touchId";
	public static final String ENABLE_MEMBER_EVENT = "enableMemberEvent";

	//User_Alert Constants
	public static final String USER_ALERT = "userAlert";
	/**
	 * This holds "enable", the same value as ENABLE further down. USER_ALERT_MESSAGE_TITLE and
	 * USER_ALERT_MESSAGE_CONTENT likewise equal MSG_TITLE and MSG_CONTENT. Each of these pairs
	 * always selects the same member wherever it is applied.
	 */
	public static final String USER_ALERT_ENABLE = "enable";
	public static final String USER_ALERT_MESSAGE_TITLE = "messageTitle";
	public static final String USER_ALERT_MESSAGE_CONTENT = "messageContent";
	/**
	 * The two hyperlink names are separate members, one for the address and one for the link text.
	 */
	public static final String USER_ALERT_HYPERLINK_ADDRESS = "hyperlinkAddress";
	public static final String USER_ALERT_HYPERLINK_TEXT = "hyperlinkText";

	// Message Details
	public static final String MSG_TITLE = "messageTitle";
	public static final String MSG_CONTENT = "messageContent";

	//SCHEMA keys
	public static final String SCHEDULE_INFO = "scheduleInfo";
	/**
	 * CHANNEL_NAME sits in the SCHEMA group but shares the plain camelCase form of every other key
	 * here.
	 */
	public static final String CHANNEL_NAME = "channelName";


	//Feature level enable or disable
	public static final String ENABLE = "enable";
	/**
	 * This holds "enableDevices", which is a different key from FEATURE_ENABLED_DEVICE_LIST
	 * ("featureEnabledDevices") despite the similar names.
	 */
	public static final String ENABLE_DEVICES = "enableDevices";
	public static final String ENABLE_WELROREL_SECURITY = "enableWelrorelSecurity";
	public static final String ENABLE_TERMED_USER = "enableTermedUser";
	public static final String ENABLE_CONTACT_US_INSTR_PAGE = "enableContactUsInstructionsPage";
	public static final String ENABLE_DMR = "enableDMR";
	/**
	 * ENABLE_VELRITEC and ENABLE_NATIVE_VELRITEC are separate flags with distinct values. The
	 * capital T inside "VelriTec" is part of each key, so a differently cased spelling does not
	 * match.
	 */
	public static final String ENABLE_VELRITEC = "enableVelriTec";
	public static final String ENABLE_NATIVE_VELRITEC = "enableNativeVelriTec";

	public static final String ENABLE_HELP_CENTER = "enableHelpCenter";
	/**
	 * The "Rx" inside "enablePrefetchRxSummary" is part of the exact key. It is separate from
	 * PREFETCH_VERSION, which has no enable prefix.
	 */
	public static final String ENABLE_PREFETCH_RX_SUMMARY = "enablePrefetchRxSummary";

	//Take pictures with Camera 2
	public static final String ENABLE_CAMERA2 = "enableCamera2Api";
	public static final String ENABLE_FORCE_APP_VERIFICATION_CHECK = "enableForceAppVerification";
	/**
	 * ENABLE_FORCE_APP_VERIFICATION_CHECK and ENABLE_APP_VERIFICATION_CHECK are separate keys. The
	 * second holds "showAppVerification" rather than an enable-prefixed name, so the constant name
	 * does not predict the stored key.
	 */
	public static final String ENABLE_APP_VERIFICATION_CHECK = "showAppVerification";
	/**
	 * Like the other feature names, this is only the key string. The class holds no value for it.
	 */
	public static final String ENABLE_SENSITIVE_CIPHER_DATA = "enableSensitiveCipherData";

	//Dynamic Url Feature Constants
	public static final String ECCR_URL = "eccrUrl";
	/**
	 * ECCR_URL and ECCR_API_KEY are two separate entries, one holding a URL name and one an API
	 * key name.
	 */
	public static final String ECCR_API_KEY = "eccrApiKey";
	/**
	 * The GS authentication pair differ only by the word "Secret" in the value, so the two are
	 * easy to swap by mistake.
	 */
	public static final String GS_AUTHENTICATION_KEY = "gsAuthenticationKey";
	public static final String GS_AUTHENTICATION_SECRET_KEY = "gsAuthenticationSecretKey";
	/**
	 * API_KEY ("apiKey") and X_API_KEY ("xApiKey") are different names. The legacy, MFA, login and
	 * logout variants are each separate entries, so swapping one constant for another reads a
	 * different entry.
	 */
	public static final String API_KEY = "apiKey";
	public static final String API_SECRET = "apiSecret";
	public static final String LEGACY_API_KEY = "legacyApiKey";
	public static final String MFA_X_API_KEY = "mfaXApiKey";
	public static final String LOGIN_X_API_KEY = "loginXApiKey";

	public static final String X_API_KEY = "xApiKey";
	public static final String API_KEY_LOGOUT = "apiKeyLogout";
	/**
	 * USE_ICE_DISABLED, SWITCH_ICE, ICE_SESSION_MANAGER and the two ICE client-id list names are
	 * each their own key. Nothing in this class ties their values together.
	 */
	public static final String USE_ICE_DISABLED = "useICEDisabled";

	/**
	 * The ICE names come in SIT and PROD pairs, each with one key name and one secret name.
	 */
	public static final String ICE_API_KEY_SIT = "iceApiKeySit";
	public static final String ICE_API_SECRET_SIT = "iceApiSecretSit";
	public static final String ICE_API_KEY_PROD = "iceApiKeyProd";
	public static final String ICE_API_SECRET_PROD = "iceApiSecretProd";
	/**
	 * Four environment variants (PROD, DEV, QA, UAT) of one key name, each a separate entry with
	 * its own value.
	 */
	public static final String LOCALYTICS_PROD_KEY = "localyticsProdKey";
	public static final String LOCALYTICS_DEV_KEY = "localyticsDevKey";
	public static final String LOCALYTICS_QA_KEY = "localyticsQaKey";
	public static final String LOCALYTICS_UAT_KEY = "localyticsUatKey";

	/**
	 * The SIT, PZN_ST and PROD names in this group are separate entries. The suffix in the
	 * constant name matches the suffix in the value.
	 */
	public static final String API_KEY_SIT = "apiKeySit";
	public static final String API_KEY_PZN_ST = "apiKeyPznSt";
	public static final String API_KEY_PROD = "apiKeyProd";
	public static final String API_SECRET_SIT = "apiSecretSit";
	public static final String API_SECRET_PZN_ST = "apiSecretPznSt";
	public static final String MEDALLIA_TOKEN = "medalliaToken";

	/**
	 * APP_VERSION and DEVICE_TYPE are distinct from the GS-URL variants below. Those have their
	 * own values, so reading one never returns the other's entry.
	 */
	public static final String APP_VERSION = "appVersion";
	public static final String DEVICE_TYPE = "deviceType";
	//URL Value For GS Header
	public static final String APP_NAME_FOR_GS_URL = "appNameForGSUrl";
	/**
	 * The value spells "Gs" while APP_NAME_FOR_GS_URL's value spells "GS". Key matching is
	 * case-sensitive, so each must be used exactly as written.
	 */
	public static final String DEVICE_TYPE_FOR_GS_URL = "deviceTypeForGsUrl";
	/**
	 * Device id and device token names come in SIT and PROD pairs, four separate entries in all.
	 */
	public static final String TOKEN_SERVICE_DEVICE_ID_SIT = "tokenServiceDeviceIdSit";
	public static final String TOKEN_SERVICE_DEVICE_TOKEN_SIT = "tokenServiceDeviceTokenSit";
	public static final String TOKEN_SERVICE_DEVICE_ID_PROD = "tokenServiceDeviceIdProd";
	public static final String TOKEN_SERVICE_DEVICE_TOKEN_PROD = "tokenServiceDeviceTokenProd";


	/**
	 * Unlike the camelCase names around it, this value has the X- prefix and hyphenated form of an
	 * HTTP header name.
	 */
	public static final String DORTEVIA_BOT_TOKEN = "X-acf-sensor-data";

	/**
	 * Only the name "clientSecret" is stored here. The class holds nothing that supplies its
	 * value.
	 */
	public static final String CLIENT_SECRET = "clientSecret";

	// ICE
	public static final String ICE_VERSION = "iceVersion";

	/**
	 * PROD_ENCRYPTION_KEY and QA_ENCRYPTION_KEY name per-environment entries. Choosing between
	 * them is left to the code that reads them.
	 */
	public static final String PROD_ENCRYPTION_KEY = "prodEncryptionKey";
	public static final String QA_ENCRYPTION_KEY = "qaEncryptionKey";
	public static final String CC_NUM_ENCODE_KEY = "ccNumEncodeKey";
	/**
	 * GOOGLE_API_KEY and HC_API_KEY are separate from the general API_KEY name, and each is read
	 * under its own key.
	 */
	public static final String GOOGLE_API_KEY = "googleApiKey";
	public static final String HC_API_KEY = "hcApiKey";
	public static final String LINE_OF_BUSINESS = "lineOfBusiness";

	// Switching Related
	public static final String ENVIRONMENT = "environment";
	/**
	 * SWITCH_ICE, SWITCH_UNET and ENABLE_PZN are independent keys, so none of them sets the
	 * others.
	 */
	public static final String SWITCH_ICE = "switchToICE";
	public static final String ICE_SESSION_MANAGER = "iceSessionManager";
	/**
	 * The value is "switchAlltoUnet" with a lower-case "to". A key written "switchAllToUnet" does
	 * not match.
	 */
	public static final String SWITCH_UNET = "switchAlltoUnet";
	public static final String ENABLE_PZN = "enablePZN";



	// I90 URLS KEY
	public static final String I90_LOGOUT_EXPERIENCE_ID = "logoutExpId";
	/**
	 * The I90 names do not follow one pattern. Some values end in ExperienceId, some in ExpId, and
	 * I90_PZN_EXPERIENCE_ID ends in ExpID, so the constant name does not give the exact key.
	 */
	public static final String I90_INITIATE_MFA_EXPERIENCE_ID = "initiateMfaExperienceId";
	public static final String I90_VALIDATE_OTP_EXPERIENCE_ID = "validateOtpExperienceId";
	public static final String I90_GENERATE_OTP_EXPERIENCE_ID = "generateOtpExperienceId";
	/**
	 * The constant name says authenticate device, but the value is "biometricsExpId".
	 */
	public static final String I90_AUTHENTICATE_DEVICE_EXPERIENCE_ID = "biometricsExpId";
	public static final String I90_RESET_PASSWORD_EXPERIENCE_ID = "resetPasswordExpId";
	public static final String I90_MANUAL_LOGIN_EXPERIENCE_ID = "manualLoginExperienceId";
	public static final String I90_GUEST_TOKEN_EXPERIENCE_ID = "guestTokenExperienceId";
	public static final String I90_ENROLL_DEVICE_EXPERIENCE_ID = "enrollDeviceExpId";
	public static final String I90_PZN_EXPERIENCE_ID = "pznExpID";
	/**
	 * I90_XAPI_KEY and I90_PZN_XAPI_KEY are separate from X_API_KEY above. Each is its own entry
	 * despite the shared XApiKey stem.
	 */
	public static final String I90_XAPI_KEY = "i90XApiKey";
	/**
	 * The two help-center names differ only by "Un", so swapping them reads the other entry.
	 */
	public static final String I90_HELP_CENTER_AUTH = "helpCenterAuth";
	public static final String I90_HELP_CENTER_UN_AUTH = "helpCenterUnAuth";
	public static final String I90_PZN_XAPI_KEY = "i90PznXApiKey";
	/**
	 * Endpoint names vary in case. "initiateMfaEndpoint" has a lower-case "p" while
	 * "guestTokenEndPoint" has an upper-case "P", so each must be spelled as stored.
	 */
	public static final String I90_INITIATE_MFA_END_POINT = "initiateMfaEndpoint";
	public static final String I90_VALIDATE_OTP_END_POINT = "validateOtpEndpoint";
	public static final String I90_GENERATE_OTP_END_POINT = "generateOtpEndpoint";
	public static final String I90_GUEST_TOKEN_END_POINT = "guestTokenEndPoint";
	/**
	 * These two hold ExpId-style names for card and plan-detail lookups. They follow the same
	 * short ExpId pattern as I90_LOGOUT_EXPERIENCE_ID.
	 */
	public static final String I90_VIEW_ID_CARD_EXP_ID = "viewIdCardExpId";
	public static final String I90_GET_PATIENT_PLAN_DETAILS_BY_ID_EXP_ID = "getPatientPlanDetailsByIdExpId";


	/**
	 * APP_NAME ("appName") is a different key from APP_NAME_FOR_GS_URL ("appNameForGSUrl").
	 */
	public static final String APP_NAME = "appName";

	// client exception key
	public static final String CLIENT_EXCEPTION_LIST = "clientExceptionList";



	//ICE KEYS
	public static final String ICE_ENABLED_CLIENT_IDS = "ICEEnabledClientIDs";
	/**
	 * Both ICE client-id list names begin with upper-case "ICE", unlike the camelCase keys
	 * elsewhere. The enabled and disabled lists are separate entries, so the same id may appear in
	 * either one.
	 */
	public static final String ICE_DISABLED_CLIENT_IDS = "ICEDisabledClientIDs";

}
