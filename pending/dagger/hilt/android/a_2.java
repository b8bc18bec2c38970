/*
 * Interface that extends the lifecycle b_2 type and adds nothing, with a nested counterpart.
 */
package dagger.hilt.android;

public interface a_2 extends dagger.hilt.android.lifecycle.b_2 {

    interface a_3 extends dagger.hilt.android.lifecycle.b_2.a_2 {}
}
