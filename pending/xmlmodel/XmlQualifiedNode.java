/*
 * Read-only view of a node's local name, namespace, prefix and parent element.
 */
package xmlmodel;

import xmlbase.XmlElement;

public interface XmlQualifiedNode {
    String getLocalName();

    XmlElement getParentElement();

    String getNamespace();

    String getPrefix();
}
