/*
 * Turns Adobe JPEG directory values into display text. getDescription handles tag 0 and tag 3
 * itself and passes any other tag to the base descriptor.
 */
package app.jpeg.adobe;

import metadata.TagDescriptor;

public class AdobeJpegDescriptor extends TagDescriptor {

    public AdobeJpegDescriptor(AdobeJpegDirectory directory)
    {
        super(directory);
    }

    private String getUnknownTransformName() {
        // Passes three labels, in order, to the base-class indexed lookup for tag 3.
        return getIndexedDescription(3,
                "Unknown (RGB or CMYK)",
                "YCbCr",
                "YCCK"
        );
    }

    /**
     * Gives the decimal text of tag 0, so 100 becomes "100", or null when the tag is unset.
     */
    private String getVersionName() {
        Integer value = ((AdobeJpegDirectory) directory).getInteger(0);
        return value == null ? null
                : value == 100 ? "100"
                : Integer.toString(value);
    }

    @Override
    public String getDescription(int tagType) {
        switch (tagType) {
            case 0:
                return getVersionName();
            case 3:
                return getUnknownTransformName();
            default:
                return super.getDescription(tagType);
        }
    }

}
