/*
 * Each mapper call builds a new Resource with the matching Status, and only mapError sets a
 * message; @JvmField exposes the one shared ResourceMapper to Java as a plain static field.
 */
package resource

/**
 * What a request hands its observers: its state (loading, success or error), the data, and an
 * error message.
 */
data class Resource(val status: Status, val data: Any?, val message: String?) {
    enum class Status { LOADING, SUCCESS, ERROR }
}

/** Wraps request results into [Resource]s for the LiveData that screens observe. */
class ResourceMapper {
    fun mapLoading(data: Any?): Resource = Resource(Resource.Status.LOADING, data, null)

    fun mapSuccess(data: Any?): Resource = Resource(Resource.Status.SUCCESS, data, null)

    fun mapError(message: String, data: Any?): Resource = Resource(Resource.Status.ERROR, data, message)
}

object ResponseMappers {
    @JvmField
    val mapper = ResourceMapper()
}
