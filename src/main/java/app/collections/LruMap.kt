/*
 * Wraps a LinkedHashMap built with access ordering, so each get or put moves that key to the end
 * and getAll iterates least recently used first.
 */
package app.collections

/**
 * Map that keeps its entries in access order.
 */
class LruMap<K : Any, V : Any> constructor(initialCapacity: Int, loadFactor: Float)  {
    private val map = LinkedHashMap<K, V>(initialCapacity, loadFactor, true)
    operator fun get(key: K) = map[key]
    fun getAll(): Set<Map.Entry<K, V>> = map.entries
    fun isEmpty() = map.isEmpty()
    fun put(key: K, value: V) = map.put(key, value)
    fun remove(key: K) = map.remove(key)
}
