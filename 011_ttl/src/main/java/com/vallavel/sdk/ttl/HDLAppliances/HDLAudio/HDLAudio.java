/*
 * Decodes text replies from an HDL audio player and builds the text packets sent back to it.
 * parseAudioData rebuilds a comma-separated string from the reply bytes, then handleMusicData
 * picks the reply kind by keyword and posts an AudioInfoEvent on the default EventBus. The parse
 * helpers encode volume, song choice and list queries as ASCII digit codes inside fixed byte
 * headers. Song names are read by a reply-driven chain: a TYPE reply asks for the list, a matching
 * LIST reply asks for its first song, and each SONG reply stores the name and asks for the next,
 * with a Timer resending each request. The static fields hold that chain's state and are shared by
 * every call.
 */
package com.vallavel.sdk.ttl.HDLAppliances.HDLAudio;

import android.util.Log;

import com.vallavel.sdk.hdl_core.Config.Configuration;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.AppliancesInfo;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.UdpDataBean;
import com.vallavel.sdk.ttl.HDLDeviceManger.Core.HDLCommand;
import com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent.AudioInfoEvent;
import com.vallavel.sdk.hdl_core.Util.TransformUtil.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class HDLAudio {

	/**
	 * Codes carried in AudioInfoEvent to tell listeners which value the event holds.
	 */
	public static final int CALLBACK_SONG_NAME_LIST = 100;	     //回调歌曲列表名称
	public static final int CALLBACK_CURRENT_VOLUME = 101;	     //回调当前音量
	public static final int CALLBACK_AUDIO_LIST_NUM = 102;	     //回调音乐歌单数量
	public static final int CALLBACK_CURRENT_LIST_NAME = 103;	     //回调当前歌曲清单名称
	public static final int CALLBACK_CURRENT_SONG_NUM = 104;	     //回调当前歌曲数量
	public static final int CALLBACK_CURRENT_SONG_NAME = 105;	     //回调当前歌曲名称
	public static final int CALLBACK_CURRENT_SONG_INFO = 106;         //回调当前歌曲时长、进度、运行状态
	public static final int CALLBACK_CURRENT_MODE = 107;	     //回调当前歌曲播放模式
	
	/**
	 * Request codes; within this class only GET_AUDIO_LIST is used, passed to
	 * HDLCommand.audioCtrl.
	 */
	public static final int GET_AUDIO_LIST = 200;	     	 //获取音乐歌单
	
	public static final int SET_AUDIO_VOL = 201;	     	//调整音量
	public static final int SET_AUDIO_PLAYSTOP = 202;	     //播放/停止
	public static final int SET_AUDIO_PLAYPAUSE = 203;	     //播放/暂停
	public static final int SET_CHOOSE_PLAY_SONG = 204;	     //选择播放歌曲
	public static final int SET_NEXT_SONG = 205;	     //下一首
	public static final int SET_PRE_SONG = 206;	     //上一首
	public static final int GET_AUDIO_MODE = 207;	     //获取播放模式
	public static final int SET_AUDIO_MODE_UP = 208;	     //上调播放模式
	public static final int SET_AUDIO_MODE_DOWN = 209;	     //下调播放模式
	public static final int GET_AUDIO_CURRRENT_INFO = 210;	     //获取当前播放信息
	public static final int SET_NEXT_LIST = 211;	     //下一个清单
	public static final int SET_PRE_LIST = 212;	     //上一个清单

	public static final int TEXT = 300;

	//本地数据定义
	public static boolean isSetPreNextList=false;
	/**
	 * Holds the first field of each stored SONG reply and is used to drop repeats; songNameList
	 * keeps the name from the same reply at the same index.
	 */
	public static List<String> numStr = new ArrayList<String>();
	public static List<String> songNameList = new ArrayList<String>();
	/**
	 * List whose songs are being fetched; LIST and SONG replies carrying another list number are
	 * ignored.
	 */
	public static int curListNum=0;
	
	/**
	 * One shared timer for SONG resends; each matching SONG reply cancels it and makes a new one,
	 * which drops the pending resends of the previous request.
	 */
	private static Timer timer =null;

	
	/**
	 * Bytes before the first 0x02 are kept one code per byte, and the bytes after it up to 0x03
	 * are paired into 16-bit codes. Both go into one list that is joined with commas and handed to
	 * StringUtil.asciiToString.
	 */
	public static void parseAudioData(final UdpDataBean getDatas, AppliancesInfo audioInfo){
		List<Integer> intAllData = new ArrayList<Integer>();
		List<Integer> intMusicData = new ArrayList<Integer>();
		List<Integer> intName = new ArrayList<Integer>();
		int posSTX = 0;
		// posSTX turns nonzero at the first 0x02 after index 0 and stays nonzero, so later 0x02
		// bytes are only skipped; a 0x02 at index 0 leaves it at 0 and is kept as plain data.
		for (int i = 0; i < getDatas.addBytes.length; i++) {
			if((getDatas.addBytes[i] & 0xff) == 0x02 )
				posSTX = i;
			if(posSTX==0){
				intAllData.add(getDatas.addBytes[i]& 0xff);
				// intMusicData drops the 0x2C separators so it holds the reply bytes that the SONG
				// branch sends back with a changed number.
				if((getDatas.addBytes[i]& 0xff) != 0x2C ){
					intMusicData.add(getDatas.addBytes[i]& 0xff);
				}
			}else{
				if((getDatas.addBytes[i]& 0xff) != 0x02 && (getDatas.addBytes[i]& 0xff) != 0x03){	
					intName.add(getDatas.addBytes[i]& 0xff);		
				}
				// At 0x03 the byte stored just before it is dropped and the scan stops, ignoring
				// anything after.
				if((getDatas.addBytes[i]& 0xff) == 0x03){
					if(!intName.isEmpty()){
						intName.remove(intName.size()-1);
					}
					break;
				}
			}
		}
    	
    	// Pairs are read big-endian, e.g. 0x4E then 0x2D give 20013; an odd trailing byte is
    	// ignored.
    	for (int i = 0; i < intName.size(); i++) {
    		if(i%2 != 0){
    			intAllData.add(intName.get(i-1)*256+intName.get(i));				
			}				
		}
    	
    	String  musicData = "";
    	// Every code gets a trailing comma, e.g. [68, 44] becomes "68,44,".
    	for (int i = 0; i < intAllData.size(); i++) {
    		musicData += intAllData.get(i);
    		musicData +="," ;
		}
		
    	musicData = StringUtil.asciiToString(musicData);
    	try {
    		handleMusicData(getDatas, musicData, intMusicData, audioInfo);
    	} catch (NumberFormatException e) {
    		Log.i("djl", "非法数据");
    	}
	}
	
	/**
	 * Dispatches on the first field by substring match in the order below, so the first keyword
	 * found wins; only the ON/OFF check looks at the whole text.
	 */
	private static void handleMusicData(final UdpDataBean getDatas, final String musicData, List<Integer> intMusicData, AppliancesInfo audioInfo){
		Log.i("djl", "musicData = " + musicData);
		int[] msgData;
		String[] arrMusicData = musicData.split(",");
		if(arrMusicData.length == 0){
			return;
		}
		if(isExitData(arrMusicData[0], "DISPLINE1")){
			
			if(arrMusicData.length < 2){
				return;
			}
			// The count sits after ':' as two numbers split by '/', e.g. "X:3/10" gives {3, 10}; a
			// missing part ends the call without an event.
			String arrReach[] = arrMusicData[1].split(":");
			if(arrReach.length <=1 ){
				return ;
			}
			String reachData = arrReach[1];	
			
			String[] arrSongPlaying = reachData.split("/");
			if(arrSongPlaying.length < 2){
				return;
			}
			
			//判断歌单个数
			msgData=new int[2];
			msgData[0]=Integer.parseInt(arrSongPlaying[0]);
			msgData[1]=Integer.parseInt(arrSongPlaying[1]);
			
			// After a list switch, the cached names are cleared and the song list for msgData[0]
			// is requested from the device that sent this reply. The flag is reset so this happens
			// once per switch.
			if(isSetPreNextList){
				isSetPreNextList=false;
				numStr.clear();
				songNameList.clear();
				AppliancesInfo info=new AppliancesInfo();
				info.setDeviceSubnetID(getDatas.sourceSubnetID);
				info.setDeviceDeviceID(getDatas.sourceDeviceID);
				HDLCommand.audioCtrl(info, GET_AUDIO_LIST, msgData[0]);
			}
			EventBus.getDefault().post(new	AudioInfoEvent(CALLBACK_AUDIO_LIST_NUM, msgData, audioInfo));			
			
		}else if(isExitData(arrMusicData[0], "DISPLINE2")){
			if(arrMusicData.length < 2){
				return;
			}
			EventBus.getDefault().post(new	AudioInfoEvent(CALLBACK_CURRENT_LIST_NAME, arrMusicData[1], audioInfo));
			
		}else if(isExitData(arrMusicData[0], "DISPLINE3")){

			if(arrMusicData.length < 2){
				return;
			}
			String [] arrMusicDataStrArray = arrMusicData[1].split("/");
			if(arrMusicDataStrArray.length > 1){
				msgData = new int [2];
				//去掉字符串中的非数字字符
				String regEx="[^0-9]";
				Pattern mPattern = Pattern.compile(regEx);
				Matcher mMatcher0 = mPattern.matcher(arrMusicDataStrArray[0]);		
				msgData[0]=Integer.parseInt(mMatcher0.replaceAll("").trim());				
				Matcher mMatcher1 = mPattern.matcher(arrMusicDataStrArray[1]);
				msgData[1] = Integer.parseInt(mMatcher1.replaceAll("").trim());
				EventBus.getDefault().post(new AudioInfoEvent(CALLBACK_CURRENT_SONG_NUM, msgData, audioInfo));
			}
			
		}else if(isExitData(arrMusicData[0], "DISPLINE4")){
			if(arrMusicData.length < 2){
				return;
			}
			EventBus.getDefault().post(new AudioInfoEvent(CALLBACK_CURRENT_SONG_NAME, arrMusicData[1], audioInfo));
			
		}else if(isExitData(arrMusicData[0], "DISPINFO")){
			
			// Needs at least four fields and a fourth field longer than six characters, because
			// its seventh character is read as the state.
			if(arrMusicData.length < 4 || arrMusicData[3].length() <= 6){
				return;
			}
			int durationInt,currentInt,audioType;
			
			String strTemp0="";//總時間
			String strTemp1="";//播放時間
			String strTemp2="";
 			int len = arrMusicData[1].length();
 			// Digits from the fourth character on are collected, e.g. a field "AB:1234" gives
 			// 1234, which the integer division by 10 below turns into 123.
 			for (int i = 3; i < len; i++){ 
 				if(Character.isDigit(arrMusicData[1].charAt(i))){
 					strTemp0+= arrMusicData[1].charAt(i);
 				}
 			}
 			
 			len = arrMusicData[2].length();
 			for (int i = 3; i < len; i++){ 
 				if(Character.isDigit(arrMusicData[2].charAt(i))){
 					strTemp1+= arrMusicData[2].charAt(i);
 				}
 			}
 			
 			strTemp2+=arrMusicData[3].charAt(6);
 			
 			durationInt=Integer.parseInt(strTemp0)/10;
 			currentInt=Integer.parseInt(strTemp1)/10;
 			audioType=Integer.parseInt(strTemp2);
 			
 			msgData = new int[3];
 			msgData[0]=durationInt;  //总时长
 			msgData[1]=currentInt;   //播放进度
 			msgData[2]=audioType;    //状态
 			
 			EventBus.getDefault().post(new	AudioInfoEvent(CALLBACK_CURRENT_SONG_INFO, msgData, audioInfo));
 			
		}else if(isExitData(arrMusicData[0], "DISPMODE")){
			if(arrMusicData.length < 2 || arrMusicData[1].length() <= 6){
				return;
			}

 			// The seventh character of the second field is the mode digit.
 			String msgDataStr=arrMusicData[1].charAt(6) +"";
 			EventBus.getDefault().post(new AudioInfoEvent(CALLBACK_CURRENT_MODE, Integer.parseInt(msgDataStr), audioInfo));
			
		}else if(isExitData(musicData,",ON,SRC")|| isExitData(musicData,",OFF,SRC")){
			if(arrMusicData.length < 4){
				return;
			}
			String vol=arrMusicData[3];
			String volNum="";
			int len =vol.length();
 			for (int i = 3; i < len; i++){ 
 				if(Character.isDigit(vol.charAt(i))){
 					volNum+=vol.charAt(i);
 				}
 			}
 			
 			// The reported volume is 79 minus the device value, the inverse of audioVolparse, e.g.
 			// a device value of 29 is reported as 50.
 			EventBus.getDefault().post(new AudioInfoEvent(CALLBACK_CURRENT_VOLUME, 79-(Integer.parseInt(volNum)), audioInfo));
 			
		}else if(isExitData(arrMusicData[0], "TYPE")){
			//请求当前歌单信息
			Log.i("djl", "Type ----> musicData = "+musicData);
			// Starts the song-name chain for curListNum with a LIST request.
			sendAudioData(getDatas, audioGetListParse(curListNum, 1));
			
		}else if(isExitData(arrMusicData[0], "LIST")){
			// Characters 12 to 14 of the first field hold the three-digit list number, e.g. "002"
			// for list 2.
			if(arrMusicData[0].length() < 15){
				return;
			}
			String num="";
			for (int i = 12; i < 15; i++) {
				num +=arrMusicData[0].charAt(i);
				
			}
			int intNum = Integer.parseInt(num);
			if(curListNum == intNum){
				//请求对应歌单的歌曲数据
				sendAudioData(getDatas, audioGetListParse(curListNum, 2));
			}
			
		}else if(isExitData(arrMusicData[0], "SONG")){
			if(arrMusicData.length < 2 || arrMusicData[0].length() < 15 || intMusicData.size() < 4){
				return;
			}
			//判断是歌曲清单指令返回
			String num="";
			for (int i = 12; i < 15; i++) {
				num += arrMusicData[0].charAt(i);
			}
			int intNum = Integer.parseInt(num);
			if(curListNum == intNum){
				if(timer == null){
					timer =new Timer();
				}else{
					timer.cancel();
					timer =new Timer();
				}
				if(numStr.size() == 0){
					numStr.add(arrMusicData[0]);
					songNameList.add(arrMusicData[1]);
				}else{
					
					// A SONG key that was already stored, for instance after a resend, is not
					// added twice, so songNameList keeps one entry per song in arrival order.
					if(!numStr.contains(arrMusicData[0])){
						numStr.add(arrMusicData[0]);
						songNameList.add(arrMusicData[1]);
					}
				}
				//直到接收不到回应后停止
				final byte[] musicBytes;

				// The reply without commas plus a final 0x0D becomes the next request.
				musicBytes = new byte[intMusicData.size()+1];
				musicBytes[musicBytes.length-1] = 0x0D;
				for (int i = 0; i < (musicBytes.length-1); i++) {
					musicBytes[i] = intMusicData.get(i).byteValue();					
				}
				// When the last of these four bytes is ASCII '0', the three before it are counted
				// up as a decimal number with carry, e.g. 0,1,9 becomes 0,2,0. Any other last byte
				// ends the chain and posts the collected names.
				int num1 = musicBytes[musicBytes.length-5]&0xff;
				int num2 = musicBytes[musicBytes.length-4]&0xff;
				int num3 = musicBytes[musicBytes.length-3]&0xff;
				int num4 = musicBytes[musicBytes.length-2]&0xff;
				//判断个位
				if(num4 == 0x30){
					//判断十位
					if( num3 == 0x39){
						num3 = 0x30;
						//判断百位
						if( num2 == 0x39){
							num2 = 0x30;
							num1++;
						}else{
							num2++;
						}
					}else{
						num3++;
					}					
				}else{
					//无其他歌曲了
					EventBus.getDefault().post(new	AudioInfoEvent(CALLBACK_SONG_NAME_LIST, songNameList, audioInfo));
					return;
				}
				// Before resending, the first byte is set to the request header byte and the last
				// digit to '1'.
				musicBytes[0] = 0x2A;
				musicBytes[musicBytes.length-5]=(byte) num1;
				musicBytes[musicBytes.length-4]=(byte) num2;
				musicBytes[musicBytes.length-3]=(byte) num3;
				musicBytes[musicBytes.length-2]=0x31;
				// The request is resent every 300 ms after 500 ms, at most three times, until the
				// next SONG reply replaces the timer.
				timer.schedule(new TimerTask() {
					private int resends = 0;
					@Override
					public void run() {
						if(++resends > 3){
							cancel();
						}else{
							sendAudioData(getDatas, musicBytes);
						}
					}
				}, 500,300);
				// The first send happens at once; the timer only repeats it.
				sendAudioData(getDatas, musicBytes);
				
			}
			
		}
	}
	
	/**
	 * Each packet goes back to the subnet and device IDs of the reply that triggered it.
	 */
	private static void sendAudioData(final UdpDataBean getDatas, byte[] musicBytes){

		HDLCommand.cusSendCommand(Configuration.AUDIO_MenuPlay_INSTRUCTION_COMMAND,getDatas.sourceSubnetID,getDatas.sourceDeviceID, musicBytes);
		
	}

	private static boolean isExitData(String str, String type){
		
		// Plain substring test, so a keyword may sit anywhere in the string.
		return (str.indexOf(type)!=-1);
	}

	/**
	 * Accepts 0-79 and returns null otherwise. The device value is 79 minus progress, written as
	 * two ASCII digit codes read from the comma-separated output of StringUtil.stringToAscii. For
	 * example, progress 70 gives 9, then "09", so the bytes 0x30 and 0x39 come before the final
	 * 0x0D.
	 */
	public static byte[] audioVolparse(int progress){
		
		if(progress <=79 && progress >= 0){

			int volData = 79 - progress;
			String volDataAsc = "";
			
			if(volData < 10){
				volDataAsc = "0"+volData;
			}else{
				volDataAsc += (volData/10);
				volDataAsc += (volData%10);
			}
			
			String byteAsc = StringUtil.stringToAscii(volDataAsc);
			
			String[] arrAsc = byteAsc.split(",");
				
			int a1 = Integer.parseInt(arrAsc[0]);//获取arrAsc数组里面的数据
			int a2 = Integer.parseInt(arrAsc[1]);
			
			return new byte[]{0x2A, 0x5A, 0x31, 0x56, 0x4F, 0x4C, (byte) a1,
					(byte) a2, 0x0D};//封装调节音量包
		}else{
			Log.i("djl", "非法数据");
			return null;
		}		
	}

	/**
	 * songNum is 0-based and is sent 1-based. Both numbers are zero-padded to three digits, e.g.
	 * list 2 and song 4 give "002" and "005". Values of 1000 or more give four digits, and only
	 * the first three are used.
	 */
	public static byte[] audioChooseSongParse(int listNum, int songNum){
		
		songNum +=1;//选择歌曲的顺序是从1开始
		String songNumStrAsc = "";
		String listNumStrAsc = "";
		
		if(songNum <10){
			songNumStrAsc = "00" + songNum;
		}else if(songNum >=10&&songNum<100){
			songNumStrAsc = "0" + songNum;
		}else{
			songNumStrAsc += songNum;
		}
		
		if(listNum <10){
			listNumStrAsc = "00" + listNum;
		}else if(listNum >=10&&listNum<100){
			listNumStrAsc = "0" + listNum;
		}else{
			listNumStrAsc += listNum;
		}
		String songNumByteAsc = StringUtil.stringToAscii(songNumStrAsc);
		String listNumByteAsc = StringUtil.stringToAscii(listNumStrAsc);
		
		String[] songNumArrAsc = songNumByteAsc.split(",");
		String[] listNumArrAsc = listNumByteAsc.split(",");
		
		//一首歌的序号
		int a1 = Integer.parseInt(songNumArrAsc[0]);
		int a2 = Integer.parseInt(songNumArrAsc[1]);
		int a3 = Integer.parseInt(songNumArrAsc[2]);
		//歌单序号
		int b1 = Integer.parseInt(listNumArrAsc[0]);
		int b2 = Integer.parseInt(listNumArrAsc[1]);
		int b3 = Integer.parseInt(listNumArrAsc[2]);
		
		// The three list digits come before the three song digits in the packet.
		return new byte[]{0x2A, 0x5A, 0x30, 0x31, 0x31, 0x53, 0x4F, 
				0x4E, 0x47, 0x30, 0x30, 0x31, (byte)b1, (byte)b2, (byte)b3, 
				(byte)a1, (byte)a2, (byte)a3, 0x32, 0x0D,};//封装选择某首歌播放包
	}
	
	/**
	 * type 1 builds the LIST request for the list; any other type builds the SONG request for its
	 * first song, the packet the SONG branch later counts up. The list number is padded to three
	 * digits, e.g. 7 gives "007"; from 1000 on only the first three digits are sent.
	 */
	private static byte[] audioGetListParse(int listnum, int type){
		String listNumStrAsc = "";		
		if(listnum <10){
			listNumStrAsc = "00" + listnum;
		}else if(listnum >=10 && listnum < 100){
			listNumStrAsc = "0" + listnum;
		}else{
			listNumStrAsc += listnum;
		}		
		String listNumByteAsc = StringUtil.stringToAscii(listNumStrAsc);		
		String[] listNumArrAsc = listNumByteAsc.split(",");		
		int l1 = Integer.parseInt(listNumArrAsc[0]);
		int l2 = Integer.parseInt(listNumArrAsc[1]);
		int l3 = Integer.parseInt(listNumArrAsc[2]);
		if(type == 1){
			return new byte[]{0x2A, 0x5A, 0x30, 0x31, 0x31, 0x4C, 0x49, 
					0x53, 0x54, 0x30, 0x30, 0x31, (byte)l1, (byte)l2, (byte)l3, 0x31, 0x0D};//执行LIST001”LISTnumstr”
		}else{
			return new byte[]{0x2A, 0x5A, 0x30, 0x31, 0x31, 0x53, 0x4F, 
					0x4E, 0x47, 0x30, 0x30, 0x31, (byte)l1, (byte)l2, (byte)l3, 0x30, 
					0x30, 0x31,  0x31, 0x0D};//执行SONG001”LISTnumstr 001” 	请求第一首歌的信息
		}	
	}

}
