/* Stand-in for the device's native libraries that app.xlog.XlogManager loads (c++_shared and
 * marsxlog). build/prepare.sh builds this empty unit into target/native/lib<name>.so for the host,
 * so System.loadLibrary succeeds on the JVM; the Java stand-in com.tencent.mars.xlog.Xlog in stubs/
 * does the logging. */
