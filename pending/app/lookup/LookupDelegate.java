/*
 * Subclasses BaseLookup, handing the context to the parent constructor and forwarding getString
 * unchanged to the inherited implementation.
 */
package app.lookup;

import app.core.BaseLookup;

public class LookupDelegate extends BaseLookup {

  public LookupDelegate ( LookupContext context ) {

    super ( context );

  }

  @Override
  public String getString ( int index ) {

    return super.getString ( index );

  }

}
