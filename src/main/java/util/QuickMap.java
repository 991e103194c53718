package util;

import java.util.HashMap;
import java.util.Set;

/**
 * QuickMap provides a simplified method for making maps.
 * It comes equipped with "get()" methods for different types allows
 * converting the string to one of the valid types.
 */
public class QuickMap {
    private HashMap<String, String> map;

    public QuickMap() {
        map = new HashMap<>();
    }

    /**
     * Build a QuickMap from a premade from the given source
     */
    public QuickMap(HashMap<String, String> source) {
        // Keys already in source are not normalized, so getString misses any with capitals or
        // quotes.
        map = source;
    }

    /**
     * Build a QuickMap from a list of key=value assignments
     */
    public QuickMap(String[] args) {
        this();
        for (String s : args)
            if (s.matches("[\\w-\\.]+=[\\w-\\./\\\\:]+")) {
                String[] param = s.split("=");
                // A later duplicate key overwrites the earlier value.
                put(param[0], param[1]);
            }
    }

    public boolean containsKey(String key) {
        return map.containsKey(key);
    }

    public int size() {
        return map.size();
    }

    /**
     * Get a list of all the keys in the map
     */
    public Set<String> keyset() {
        return map.keySet();
    }

    /** Lists all keys present in this map */
    public String listKeys(){
        StringBuilder b = new StringBuilder();
        for(String s : map.keySet())
            b.append("\n").append(s);
        if(b.length() > 0)
            return b.substring(1);
        else
            return "";
    }

    /**
     * Removes double quotes from the key and stores it in lowercase,
     * so the flexible {@code getString(s)} may be used.
     *
     * @param key Name of the thing
     * @param val Value of the thing
     */
    public void put(String key, String val) {
        // "Rate" and "\"rate\"" become the same key; values are stored unchanged.
        map.put(key.toLowerCase().replaceAll("\"", ""), val);
    }

    /** Get a string with a key value */
    public String getString(String key) {
        // Applies the same normalization as put, so lookups ignore case and quotes.
        return map.get(key.toLowerCase().replaceAll("\"", ""));
    }

    /** Gets a long value from a key value. Returns null for failure */
    public Long getLong(String key) {
        String val = getString(key);
        if (val == null) return null;
        try {
            // A bad number returns null just like a missing key.
            return Long.parseLong(val);
        } catch (NumberFormatException nfe) {
            return null;
        }
    }

    /** Gets a long value from a key value */
    public long getLong(String key, long defaultValue) {

        Long l = getLong(key);
        if (l == null)
            return defaultValue;
        else
            return l;
    }

    /** Gets a Double value from a key value. Returns null for failure */
    public Double getDouble(String key) {
        String val = getString(key);
        if (val == null) return null;
        try {
            return Double.parseDouble(val);
        } catch (NumberFormatException nfe) {
            return null;
        }
    }

    /** Gets a Double value from a key value */
    public double getDouble(String key, double defaultValue) {
        Double l = getDouble(key);
        if (l == null)
            return defaultValue;
        else
            return l;
    }

    /**
     * Gets a int value from a key value. Returns null for failure.
     * There is one level of recovery to try to return as an int.
     * If it can be converted to a Double, it will be converted to an int.
     * If this attempt fails, {@code null} will be returned.
     */
    public Integer getInt(String key) {
        String val = getString(key);
        if (val == null) return null;
        try {
            return Integer.parseInt(val);
        } catch (NumberFormatException nfe1) {
            try {
                // "2.9" gives 2 by truncation, "1e3" gives 1000; out-of-range values clamp to the
                // int limits.
                Double d = Double.parseDouble(val);
                return d.intValue();
            } catch (NumberFormatException nfe2) {
                System.out.println(val);
                return null;
            }
        }
    }

    /** Gets a int value from a key value. */
    public int getInt(String key, int defaultValue) {
        Integer l = getInt(key);
        if (l == null)
            return defaultValue;
        else
            return l;
    }

    /** Gets a boolean value from a key value. Returns null for failure */
    public Boolean getBool(String key) {
        String val = getString(key);
        if (val == null) return null;
        // Only "true" in any case yields true; any other present value is false, never null.
        return Boolean.parseBoolean(val);
    }

    /** Gets a boolean value from a key value */
    public boolean getBool(String key, boolean defaultVal) {
        Boolean val = getBool(key);
        if (val == null)
            return defaultVal;
        return val;
    }

    /** Gets a raw object from a key value */
    public Object getRaw(String key) {
        // Skips key normalization, so only an exact stored key matches.
        return map.get(key);
    }
}
