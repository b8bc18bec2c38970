/*
 * Abstract subclass of Component that adds no members of its own.
 */
package util;

public abstract class BaseComponent extends Component {
}
