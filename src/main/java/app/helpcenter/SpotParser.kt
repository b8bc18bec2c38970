/*
 * Turns help-center JSON text into HelpCenterContent models: parseSpotList builds the first
 * category and promo list, and updateCategorySpot later fills one category with its questions and
 * answers. buildCategory walks a category's QALookup array, and parseVideoLinks pulls embedded
 * YouTube and Facebook video markers out of each answer's HTML. Parse failures come back as
 * HelpCenterContent carrying an error message instead of throwing to the caller.
 */
package app.helpcenter

import android.util.Log
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.faq.CategoryEntry
import app.faq.Faq
import model.HelpCenterContent
import app.faq.Promo
import java.util.regex.Matcher
import java.util.regex.Pattern

open abstract class SpotParser {

	companion object {
		private val TAG = SpotParser::class.java.simpleName

		fun getTag(): String {
			return TAG
		}

		/**
		 * Returns a three-slot array: slot 0 is the answer with the video block removed, slot 1
		 * the YouTube link and slot 2 the Facebook link, either of which may stay null. For
		 * "Hi((YouTube=[[y]]f))" the YouTube match is "YouTube=[[y]]" and the Facebook match "f",
		 * so "((YouTube=[[y]]f))" is stripped and slot 0 becomes "Hi".
		 */
		fun parseVideoLinks(ans: String): Array<String?> {
			val ANS_VIDEOS = arrayOfNulls<String>(3)
			ANS_VIDEOS[0] = ans
			var ytubeMatch: Matcher
			var fbMatch: Matcher
			try {
				// YouTube link marked as YouTube=[[<LINK>]]
				ytubeMatch = Pattern.compile("((YouTube=\\[\\[(.*?)\\]\\]))").matcher(ans)
				// Facebook link following the YouTube block: ]]<LINK>))
				fbMatch = Pattern.compile("\\]\\](.*?)\\)\\)").matcher(ans)
				if (ytubeMatch.find()) {
					val ytubeLink = Pattern.compile("YouTube=\\[\\[(.*?)\\]\\]").matcher(ytubeMatch.group(1))
					if (ytubeLink.find()) {
						ANS_VIDEOS[1] = ytubeLink.group(1)
						if (fbMatch.find()) {
							ANS_VIDEOS[2] = fbMatch.group(1)
						}
						// If no "]]...))" block was found, group(1) throws IllegalStateException,
						// which the catch below absorbs, leaving slot 0 as the full answer and
						// slot 1 filled.
						val removeMatch =
							"((" + ytubeMatch.group(1) + fbMatch.group(1) + "))"
						val outputSuggestion = ans.replace(removeMatch, "")
						ANS_VIDEOS[0] = outputSuggestion
					}
				}
			} catch (e: IllegalStateException) {
				Log.e(
					getTag(),
					"error occurred at " + e.message
				)
			}
			return ANS_VIDEOS
		}

		/**
		 * Builds one CategoryEntry with one Faq per QALookup element, in array order, using the
		 * cleaned answer text and video links from parseVideoLinks.
		 */
		fun buildCategory(
			categoryName: String, categoryImage: String, categorySpotName: String,
			aCategoryObj: String, categoryDetails: String?
		): CategoryEntry {
			var videoLinks: Array<String?>
			var categoryData: ArrayList<Faq?>? = null
			try {
				categoryData = ArrayList<Faq?>()
				var routes: JSONObject
				var qnaObj: JSONObject
				var QALookup: JSONArray
				var len: Int
				var ql = 0
				routes = JSONObject(aCategoryObj)
				QALookup = routes.getJSONArray("QALookup") // getting question answer array
				len = QALookup.length()
				while (ql < len) {
					// Each element must be a JSON object with Answer.html and Question.html
					// strings; anything else ends the whole loop.
					qnaObj = QALookup[ql] as JSONObject
					val ansObj = qnaObj.getJSONObject("Answer")
					val answer = ansObj.getString("html")
					videoLinks = parseVideoLinks(answer) // parsing youtube links
					val questionObj = qnaObj.getJSONObject("Question")
					val question = questionObj.getString("html")
					val text = videoLinks[0]!!
					val ytubeLink = videoLinks[1]
					val fbVideoLink = videoLinks[2]
					val faQbEntry = Faq(question, text, ytubeLink, fbVideoLink)
					categoryData.add(faQbEntry)
					ql++
				}
				// categoryDetails must be non-null here and in the fallback below, because the !!
				// is not covered by the JSONException handler.
				return CategoryEntry(categoryName, categoryImage, categorySpotName, categoryDetails!!, categoryData)
			} catch (e: JSONException) {
				Log.e(
					getTag(),
					"error occurred at " + e.message
				)
			}
			// On malformed JSON, any Faq items already built are dropped and the entry carries a
			// null list.
			return CategoryEntry(categoryName, categoryImage, categorySpotName, categoryDetails!!, null)
		}

		 /**
		  * Replaces the entry for spotName in place, found through categoryIndexes, and returns
		  * the same mContent instance. An unknown spot name or missing maps throws inside the try,
		  * and the error is recorded on mContent rather than rethrown.
		  */
		 fun updateCategorySpot(mContent: HelpCenterContent, aComposerResponse: String,
		 								spotName: String): HelpCenterContent {

			try {
				val categoryEntry = mContent.categories!![mContent.categoryIndexes!![spotName]!!]
				val updatedCategoryEntry = buildCategory(categoryEntry.faqCategoryName, categoryEntry.faqCategoryImage, categoryEntry.faqCategorySpotName, aComposerResponse, categoryEntry.contactUs)
				mContent.categories!![mContent.categoryIndexes!![spotName]!!] = updatedCategoryEntry
			} catch (e: Exception) {
				e.printStackTrace()
				mContent.setError("Parse Error Occurred!")
			}

			return mContent
		}

		/**
		 * Expects a JSON array whose first object holds a "Coded" object with optional
		 * "Categories" and "Promos" arrays. Categories start with an empty details string and no
		 * FAQ list, and updateCategorySpot fills them in later.
		 */
		fun parseSpotList(aSpotListJsonData: String): HelpCenterContent {
			return try {

				val spotListData = JSONArray(aSpotListJsonData)
				val coded = spotListData.getJSONObject(0)

				val jsonspotlist = if (coded.getJSONObject("Coded").has("Categories")) {
					coded.getJSONObject("Coded").getJSONArray("Categories")
				} else {
					null
				}

				var jsonpromospotlist = if (coded.getJSONObject("Coded").has("Promos")) {
					coded.getJSONObject("Coded").getJSONArray("Promos")
				} else {
					null
				}

				// parsing categories list
				var faqEntries: ArrayList<CategoryEntry> = ArrayList()
				var faqIndexes: HashMap<String, Int> = HashMap()
				var promoList: ArrayList<Promo> = ArrayList()

				jsonspotlist?.let {
					val length: Int = it.length()
					for (categoryIndex in 0 until length) {
						val spotObj = (jsonspotlist[categoryIndex] as JSONObject).getString("ContentSpot")
						val base64String = (jsonspotlist[categoryIndex] as JSONObject).getString("Image")
						val categoryName = (jsonspotlist[categoryIndex] as JSONObject).getString("Name")
						val categoryEntry = CategoryEntry(categoryName, base64String, spotObj, "", null)

						faqEntries.add(categoryEntry)
						// Maps each spot name to its list position; a repeated spot name keeps the
						// later index.
						faqIndexes[categoryEntry.faqCategorySpotName] = categoryIndex
					}
				}

				jsonpromospotlist?.let {
					val length: Int = it.length()
					for (i in 0 until length) {
						val spotObj = (jsonpromospotlist[i] as JSONObject).getString("BodyCopy")
						val base64String = (jsonpromospotlist[i] as JSONObject).getString("Image")
						val base64PromoString = (jsonpromospotlist[i] as JSONObject).getString("CallToAction")
						// Keeps only the text after the first comma, so "a,b" gives "b"; a value
						// with no comma throws IndexOutOfBoundsException.
						val promoImage = base64String.split(",")[1]
						val promoCTA = base64PromoString.split(",")[1]
						val promoSpotUrl = (jsonpromospotlist[i] as JSONObject).getString("URL")
						val promoName = (jsonpromospotlist[i] as JSONObject).getString("Title")

						promoList.add(Promo(promoImage, promoName, spotObj, promoCTA, promoSpotUrl))
					}
				}

				// if finds category list, return a HelpCenterContent contains faq entries
				if (faqEntries.isNotEmpty()) {
					HelpCenterContent(faqEntries, faqIndexes, promoList)
				} else {
					HelpCenterContent("Cannot find any category!")
				}

			} catch (e: JSONException) {
				Log.e(
					getTag(),
					"error occurred at " + e.message
				)
				HelpCenterContent("Parse Error Occurred")
			}
		}
	}
}
