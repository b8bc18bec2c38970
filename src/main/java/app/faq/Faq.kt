/*
 * Holds one FAQ entry as an observable data-binding model: the question, the answer, an optional
 * video and image, and flags that drive its view. The constructor derives the embed and thumbnail
 * addresses from the video id. Expanding the entry, muting it and playing it each recompute which
 * of the thumbnail, player and message is shown. Every setter of a bindable flag calls
 * notifyPropertyChanged so bound views refresh. setPlaying unmutes a muted entry, which reruns the
 * visibility update through setMuted.
 */
package app.faq

import android.text.TextUtils
import androidx.databinding.BaseObservable
import androidx.databinding.Bindable

// The numbers passed to notifyPropertyChanged are generated binding property ids.
class Faq : BaseObservable {
    val question: String
    val answer: String
    val videoId: String?
    val imageUrl: String?
    var embedUrl: String? = null
        private set
    var thumbnailUrl: String? = null
        private set
    @get:Bindable
    var expanded = false
        set(expanded) {
            field = expanded
            if (!expanded) {
                showThumbnail = false
                showPlayer = false
                showMessage = false
            } else {
                if (!isPlaying) {
                    if (isMuted) {
                        showThumbnail = false
                        showPlayer = true
                    } else {
                        showThumbnail = true
                    }
                    showMessage = false
                } else {
                    showThumbnail = false
                    showMessage = true
                }
            }
            notifyPropertyChanged(1)
        }
    @Bindable
    var isMuted = false
        private set
    @Bindable
    var isPlaying = false
        private set
    @Bindable
    var showPlayer = false
        set(showPlayer) {
            field = showPlayer
            notifyPropertyChanged(8)
        }
    @Bindable
    var showThumbnail = false
        set(showThumbnail) {
            field = showThumbnail
            notifyPropertyChanged(9)
        }
    @get:Bindable
    var isTapped = false
        set(tapped) {
            field = tapped
            notifyPropertyChanged(13)
        }
    @Bindable
    var showMessage = false
        set(showMessage) {
            field = showMessage
            notifyPropertyChanged(15)
        }

    @get:Bindable
    var isFeedbackGiven = false
        set(feedbackGiven) {
            field = feedbackGiven
            notifyPropertyChanged(3)
        }
    @get:Bindable
    var isNoSelected = false
        set(noSelected) {
            field = noSelected
            notifyPropertyChanged(11)
        }

    fun setMuted(muted: Boolean) {
        isMuted = muted
        notifyPropertyChanged(6)
        updateVisibility()
    }

    fun setPlaying(playing: Boolean) {
        isPlaying = playing
        notifyPropertyChanged(7)
        // For an expanded, muted entry, setPlaying(true) unmutes it and ends with only the message
        // shown.
        if (playing && isMuted) {
            // A playing video is unmuted, which also updates the visibility.
            setMuted(false)
        } else {
            updateVisibility()
        }
    }

    private fun updateVideoUrls(videoId: String?) {
        // A blank id, or the literal text "null" in any letter case, counts as no video and leaves
        // both addresses null.
        if (videoId == null ||
                TextUtils.isEmpty(videoId) ||
                "null".equals(videoId, ignoreCase = true)
        ) {
            embedUrl = null
            thumbnailUrl = null
        } else {
            // Both addresses are built from the id on the YouTube embed and thumbnail paths.
            embedUrl = "https://www.youtube.com/embed/$videoId"
            thumbnailUrl = "https://img.youtube.com/vi/$videoId/default.jpg"
        }
    }

    private fun updateVisibility() {
        if (!expanded) {
            showThumbnail = false
            showPlayer = false
            showMessage = false
        } else {
            // While not playing, a muted entry shows the player and an unmuted one the thumbnail,
            // leaving showPlayer unchanged in that case. While playing, only the message is shown.
            if (!isPlaying) {
                if (isMuted) {
                    showThumbnail = false
                    showPlayer = true
                } else {
                    showThumbnail = true
                }
                showMessage = false
            } else {
                showThumbnail = false
                showPlayer = false
                showMessage = true
            }
        }
    }

    /**
     * The video addresses are set only here, and videoId is read-only, so they are never
     * recomputed.
     */
    constructor(question: String, answer: String, videoId: String?, imageUrl: String?) {
        this.question = question
        this.answer = answer
        this.videoId = videoId
        this.imageUrl = imageUrl
        updateVideoUrls(videoId)
    }


}
