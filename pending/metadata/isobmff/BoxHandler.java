/*
 * Abstract per-box callbacks that BoxReader drives: isFullBox and isContainer choose between
 * readBox and parseBox, and reading continues with whatever handler parseBox returns.
 */
package metadata.isobmff;

import f4.n_2;

import java.io.IOException;

public abstract class BoxHandler {

    protected p4.c_2 directory;
    protected h4.c_2 document;

    public BoxHandler(h4.c_2 document)
    {
        this.document = document;
        // This runs inside the superclass constructor, so subclass fields are still unset when
        // createDirectory executes.
        this.directory = this.createDirectory();
        document.a(this.directory);
    }

    protected abstract boolean isContainer(q4.b_2 box);

    protected abstract boolean isFullBox(q4.b_2 box);

    protected abstract p4.c_2 createDirectory();

    protected abstract BoxHandler parseBox(q4.b_2 box, byte[] content) throws IOException;

    protected abstract void readBox(q4.b_2 box, n_2 reader) throws IOException;
}
