/*
 * A singleton, created lazily by the nested holder class on the first getInstance call, that reads
 * Android system properties through reflection on android.os.SystemProperties.get.
 */
package app.identity;

import java.lang.reflect.Method;

public class SystemPropertyReader {
    private SystemPropertyReader(){}

    public static SystemPropertyReader getInstance(){
        return Holder.INSTANCE;
    }

    /**
     * Returns null when the class or method cannot be found or the call fails, because every
     * exception is swallowed; otherwise it returns the string that get produced.
     */
    public String getProperty(String key){
       String value = null;
        try {
            Class<?>  sysProp = Class.forName("android.os.SystemProperties");
            Method getMethod = sysProp.getMethod("get", String.class);
            Object fetched = getMethod.invoke(null,key);
            if(fetched != null){
                value = (String) fetched;
            }

        }catch (Exception e){

        }
        return value;
    }

    private static class Holder{
        private static final SystemPropertyReader INSTANCE = new SystemPropertyReader();
    }
}
