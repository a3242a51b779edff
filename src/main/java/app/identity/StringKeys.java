/*
 * Holds 29 string constants that are filled once, when the class is first initialized, by passing
 * an encoded literal and flag 0 to Base64Helper.decodeWithFlags. Other code reads them as
 * StringKeys fields, and their contents come only from that decoding, not from their names.
 * Because each field is static final and assigned in the static initializer, each is set exactly
 * once. An exception thrown while decoding surfaces as an ExceptionInInitializerError on first use
 * of the class.
 */
package app.identity;

public class StringKeys {

    public static final String value01;
    public static final String value02;
    public static final String value03;
    public static final String value04;
    public static final String value05;
    public static final String value06;
    public static final String value07;
    public static final String value08;
    public static final String value09;
    public static final String value10;
    public static final String value11;
    public static final String value12;
    public static final String value13;
    public static final String value14;
    public static final String value15;
    public static final String value16;
    public static final String value17;
    public static final String value18;
    public static final String value19;
    public static final String value20;
    public static final String value21;
    public static final String value22;
    public static final String value23;
    public static final String value24;
    public static final String value25;
    public static final String value26;
    public static final String value27;
    public static final String value28;
    public static final String value29;

    static {
        value01 = Base64Helper.decodeWithFlags("", 0);
        value02 = Base64Helper.decodeWithFlags("", 0);
        value03 = Base64Helper.decodeWithFlags("", 0);
        value04 = Base64Helper.decodeWithFlags("", 0);
        value05 = Base64Helper.decodeWithFlags("", 0);
        value06 = Base64Helper.decodeWithFlags("", 0);
        value07 = Base64Helper.decodeWithFlags("", 0);
        value08 = Base64Helper.decodeWithFlags("", 0);
        value09 = Base64Helper.decodeWithFlags("", 0);
        value10 = Base64Helper.decodeWithFlags("", 0);
        value11 = Base64Helper.decodeWithFlags("", 0);
        value12 = Base64Helper.decodeWithFlags("", 0);
        value13 = Base64Helper.decodeWithFlags("", 0);
        value14 = Base64Helper.decodeWithFlags("", 0);
        value15 = Base64Helper.decodeWithFlags("", 0);
        value16 = Base64Helper.decodeWithFlags("", 0);

        value17 = Base64Helper.decodeWithFlags("", 0);
        value18 = Base64Helper.decodeWithFlags("", 0);
        value19 = Base64Helper.decodeWithFlags("", 0);
        value20 = Base64Helper.decodeWithFlags("", 0);
        value21 = Base64Helper.decodeWithFlags("", 0);
        value22 = Base64Helper.decodeWithFlags("", 0);
        value23 = Base64Helper.decodeWithFlags("", 0);
        value24 = Base64Helper.decodeWithFlags("", 0);
        value25 = Base64Helper.decodeWithFlags("", 0);
        value26 = Base64Helper.decodeWithFlags("", 0);
        value27 = Base64Helper.decodeWithFlags("", 0);

        value28 = Base64Helper.decodeWithFlags("", 0);
        value29 = Base64Helper.decodeWithFlags("", 0);
    }
}
