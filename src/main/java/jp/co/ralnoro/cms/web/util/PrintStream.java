/*
 * Drains an input stream on its own thread, in one of two modes chosen in run by the type text.
 * For "ffmpeg" it scans the stream for the total Duration and then for each time= value. It turns
 * their ratio into a progress figure and stores it in the shared status map under the upload
 * number, then puts the map back into the session. This mode needs the five-argument constructor,
 * the only one that sets the session, map and upload number. Any other type reads the stream line
 * by line, logs each line with the type as a prefix, and copies it to the redirect stream when one
 * was given.
 */
package jp.co.ralnoro.cms.web.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.regex.Pattern;

import javax.servlet.http.HttpSession;

import jp.co.ralnoro.cms.core.def.MessageType;
import jp.co.ralnoro.cms.core.logger.DebugLogger;
import jp.co.ralnoro.cms.core.logger.ErrorLogger;
import jp.co.ralnoro.cms.web.def.WebConstants;

/**
 * プリントStream。
 */
public class PrintStream extends Thread
{
	///進捗率フォーマット
	private final DecimalFormat format = new DecimalFormat( "#00.0" ) ;
	///IS
	private InputStream is = null ;
	///TYPE
	private String type = null ;
	///OS
	private OutputStream os = null ;
	///動画の長さ
	private long totalDuration = 1 ;
	///動画変換時間
	private long currentDuration;
	///セッション
	private HttpSession session;
	///動画変換マップ
	private Map<String,Double> asfStatusMap;
	///NUM
	private String uploadNum;

	/**
	 * コンストラクター
	 * @param is
	 * @param type
	 */
	public PrintStream( InputStream is , String type )
	{
		this.is	 = is ;
		this.type   = type ;
		this.os 	 = null ;
	}
	

	/**
	 * コンストラクター
	 * @param is
	 * @param type
	 * @param session
	 * @param asfStatusMap
	 * @param uploadNum
	 */
	public PrintStream( InputStream is , String type, HttpSession session, Map<String,Double> asfStatusMap, String uploadNum)
	{
		this.is	 = is ;
		this.type   = type ;
		this.session = session;
		this.asfStatusMap = asfStatusMap;
		this.uploadNum = uploadNum;

	}

	/**
	 * コンストラクター
	 * @param is
	 * @param type
	 * @param redirect
	 */
	public PrintStream( InputStream is , String type , OutputStream redirect )
	{
		this.is	= is ;
		this.type  = type ;
		this.os	= redirect ;
	}

	/**
	 * 実行
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run()
	{
		if("ffmpeg".equals(this.type)){
			this.asfCommandPrint();
		}else{
			this.otherCommandPrint();
		}
	}
	
	/**
	 * other command print
	 */
	public void otherCommandPrint()
	{
		try
		{
			PrintWriter pw = null ;

			// Only the three-argument constructor sets a redirect stream; without one, lines are
			// logged but written nowhere else.
			if( os != null )
				pw = new PrintWriter( os ) ;

			InputStreamReader isr = new InputStreamReader( is ) ;
			BufferedReader br = new BufferedReader( isr ) ;

			String line = null ;

			while( ( line = br.readLine() ) != null )
			{

				if( pw != null )
					pw.println( line ) ;

				DebugLogger.log(type + ">" + line ) ;
			}

			if( pw != null )
			{
				pw.flush() ;
				pw.close() ;
			}

			isr.close() ;
			br.close() ;
		}
		catch( IOException ioe )
		{
			ErrorLogger.log(ioe, MessageType.ERROR, "", "");
		}
	}

	/**
	 * asf command print
	 */
	public void asfCommandPrint()
	{
		try
		{
			Scanner sc = new Scanner(this.is);
			//長さの取得
			Pattern durPattern = Pattern.compile("(?<=Duration: )[^,]*");
			// A horizon of 0 lets the scanner search ahead without limit, so this blocks until a
			// Duration value appears or the stream ends; the lookbehind keeps only the text after
			// "Duration: " up to the next comma.
			String dur = sc.findWithinHorizon(durPattern, 0);
			DebugLogger.log("ffmpeg duration" + dur);
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.S");
			// With GMT the parsed time counts from the epoch's midnight, so getTime gives the
			// elapsed length: "00:01:30.50" becomes 90050 ms.
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			try
			{
				Date mDate = sdf.parse(dur);
				this.totalDuration = mDate.getTime();
				DebugLogger.log("ffmpeg Duration in milli :: " + this.totalDuration);
			}
			catch (ParseException e)
			{
				ErrorLogger.log(e, MessageType.ERROR, "", "");
			}
			Pattern timePattern = Pattern.compile("(?<=time=)[\\d:.]*");
			String match;
			// Each pass blocks until the next time= value appears, and the loop ends only when the
			// stream is exhausted.
			while ((match = sc.findWithinHorizon(timePattern, 0)) != null) {
				DebugLogger.log("ffmpeg match " + match);
				SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss.S");
				sdf2.setTimeZone(TimeZone.getTimeZone("GMT"));
				try
				{
					Date mDate = sdf2.parse(match);
					this.currentDuration = mDate.getTime();
					DebugLogger.log("ffmpeg Time in milli :: " + this.currentDuration);
				}
				catch (ParseException e)
				{
					ErrorLogger.log(e, MessageType.ERROR, "", "");
				}

				Double percentage = 0.0;
				
				long currentMillis = (int)(currentDuration);
				long totalMillis = (int)(totalDuration);

				// ツールバー用資料進捗百分率計算
				percentage = (double)currentMillis / totalMillis * 10.0;
				// Formatting with "#00.0" and parsing the result back rounds the figure to one
				// decimal before it is stored.
				this.asfStatusMap.put(this.uploadNum, Double.valueOf(this.format.format(percentage)));
				this.session.setAttribute(WebConstants.SESSION_ASF_PROGRESS, asfStatusMap);
				DebugLogger.log("ffmpeg progress " + percentage);
			}
		}
		catch ( Exception e )
		{
			ErrorLogger.log(e, MessageType.ERROR, "", "");
		}
	}
}
