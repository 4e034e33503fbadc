/*
 * Writes timestamped messages to generic.log and standard output. Exception traces go to
 * error.log, with a short notice on standard error. initialize must run before message, error or
 * printBytes, since the writers are null until then.
 */
package log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogWriter{
	private static PrintWriter genOut;
	private static PrintWriter errOut;	
	private static SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss.SSS");
	
	public static void initialize(){
		try{
			genOut = new PrintWriter(new FileOutputStream(new File("generic.log")));
			errOut = new PrintWriter(new FileOutputStream(new File("error.log")));
		}catch(FileNotFoundException e){
			e.printStackTrace();
		}
	}
	
	public static void message(String data){
		StringBuilder sb = new StringBuilder();
		sb.append('[');
		sb.append(getDateString());
		sb.append("]: ");
		sb.append(data);
		genOut.println(sb.toString());
		genOut.flush();
		System.out.println(sb.toString());
	}
	
	public static void error(Exception e){
		errOut.println(new StringBuilder("[").append(getDateString()).append("]").toString());
		e.printStackTrace(errOut);
		errOut.println("---------------------------------");
		errOut.flush();
		System.err.println("An error occurred while executing the application. View error.log for more information.");
	}
	
	public static void printBytes(byte[] byteArray) {
		StringBuilder bytes = new StringBuilder();
		bytes.append('[');
		for(int i=0; i<byteArray.length; i++){
			// Adds 256 to a negative byte to get its unsigned value 0 to 255, and pads single hex
			// digits with a leading zero. For example, bytes -1 and 10 print as "[ff 0a]".
			String b = Integer.toHexString(byteArray[i] >= 0 ? byteArray[i] : (256 + byteArray[i]));
			// A space goes before every byte except the first; the check is that the builder holds
			// more than the opening bracket.
			if(bytes.length() > 1){
				bytes.append(' ');
			}
			if(b.length()==1){
				bytes.append('0');
			}
			bytes.append(b);
		}
		bytes.append(']');
		message(bytes.toString());
	}
	
	private static String getDateString(){
		Date d = new Date();
		return formatter.format(d);
	}
}
