/*
 * Turns numeric image metadata tags into display text. Tags 28 and 29 get a pixel suffix, 32 and
 * 33 a byte suffix, and tag 30 is mapped to one of four colour-mode names. Every other tag returns
 * its raw value from the parent's ImageMetadata.
 */
package app.metadata.format;

import h4.TagValueFormatter;

public class ImageAttributeFormatter extends TagValueFormatter
{
    public ImageAttributeFormatter(ImageMetadata root)
    {
        super(root);
    }

    @Override
    public String format(final int tag)
    {
        switch (tag)
        {
            case 28:
            case 29:
                return formatPixelCount(tag);
            case 30:
                return formatColorMode();
            case 32:
            case 33:
                return formatByteCount(tag);
            default:
                return ((ImageMetadata)metadata).getRawValue(tag);
        }
    }

    public String formatByteCount(final int tag)
    {
        // The raw string is not parsed, so a raw value of "1024" becomes "1024 bytes", and a
        // non-numeric value also gets the suffix.
        return ((ImageMetadata)metadata).getRawValue(tag) + " bytes";
    }

    public String formatColorMode()
    {
        return formatEnum(30, 1, "Grayscale", "Lab", "RGB", "CMYK");
    }

    public String formatPixelCount(final int tag)
    {
        return ((ImageMetadata)metadata).getRawValue(tag) + " pixels";
    }
}
