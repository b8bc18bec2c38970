/*
 * XmlNode that additionally exposes a path string and a value string.
 */
package xmlmodel;

public interface XmlPathValue extends XmlNode {
    String getPath();

    String getValue();
}
