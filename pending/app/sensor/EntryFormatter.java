package app.sensor;

import numbers.Ratio;

import formatting.ValueDescriber;

import java.util.ArrayList;
import java.util.Arrays;

/** @noinspection ALL*/
public class EntryFormatter extends ValueDescriber {

    public EntryFormatter(DataSource mEntry) {
        super(mEntry);
    }

    /**
     * Keys 1, 3 and 260 get custom formatting; any other key is read as a plain string.
     */
    @Override
    public String getDescription( int propertyKey) {
        switch (propertyKey) {
            case 1:
                // Convert to string
                return formatBytes();
            case 3:
                // Map each string and join them into one string
                return formatStringArray();
            case 260:
                // Format timespan as hrs:mins:secs
                return formatDuration();
            default:
                // otherwise use default string format
                return ((DataSource) source).getString(propertyKey);
        }
    }

    private String formatStringArray() {
        String[] array = ((DataSource) source).getStringArray(3);
        // A missing value returns null rather than an empty list.
        if (array == null) {
            return null;
        }

        // Replace each string by its mapping where one exists
        ArrayList<String> strings = new ArrayList<String>();
        for (String s : array) {
            // See if there is a mapping
            String translation = RemoteConfig.translate(1, s);
            if (translation != null) {
                s = translation;
            }

            strings.add(s);
        }

        return Arrays.toString(strings.toArray());
    }

    private String formatDuration() {
        // Get the measured duration as hrs:mins:secs
        Ratio seconds = ((DataSource) source).getRatio(260);
        if (seconds == null) {
            return null;
        }

        // Hours and minutes are truncated and seconds rounded up, so 3725.2 s gives 01:02:06.
        return String.format("%1$02d:%2$02d:%3$02d", (int) (seconds.doubleValue() / Math.pow(60, 2)), (int) ((seconds.doubleValue() / Math.pow(60, 1)) - ((int) (seconds.doubleValue() / Math.pow(60, 2)) * 60)), (int) Math.ceil((seconds.doubleValue() / Math.pow(60, 0)) - ((int) (seconds.doubleValue() / Math.pow(60, 1)) * 60)));
    }

    private String formatBytes() {
        byte[] bytes = ((DataSource) source).getByteArray(1);
        if (bytes == null) {
            return null;
        }

        // Decode with the default charset
        String s = new String(bytes);

        // Return the mapping of the string
        return RemoteConfig.translate(1, s);
    }
}
