/*
 * Serves the audio-client setup screen and its AJAX calls as a Struts2 action. init and the two
 * prepare methods run all(), which loads message texts into the public er fields and the client
 * list for the page, then return the audioConfig result. delaudio, setaudio, audioup and
 * audioRegister read request-bound fields (audioId, audio, defaultFlg) and call the services. They
 * answer by passing a map of ok and er to outJson and return null, so no view is rendered.
 * ajaxFindaudio answers a name-availability check with a bare boolean.
 */
package jp.co.ralnoro.cms.web.action.setup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.ralnoro.cms.bizshare.dto.AudioClientDto;
import jp.co.ralnoro.cms.bizshare.dto.ContentsDto;
import jp.co.ralnoro.cms.bizshare.service.AudioClientService;
import jp.co.ralnoro.cms.bizshare.service.ContentsService;
import jp.co.ralnoro.cms.core.util.DateUtils;
import jp.co.ralnoro.cms.web.def.base.BaseAction;
import jp.co.ralnoro.cms.web.helper.WebHelper;

import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;
import org.springframework.beans.factory.annotation.Autowired;

@Results({ @Result(name="input", location="/setup/audioConfig.jsp") })
public class AudioConfigAction extends BaseAction {
	@Autowired
	private ContentsService contentsservice;
	@Autowired
	private AudioClientService audioclientService;
	// Request parameters of the form audio.xxx are bound into this DTO; audioup and audioRegister
	// read the name and id from it and then write it through the service.
	AudioClientDto audio=new AudioClientDto();
	// Starts as "0" unless the request supplies defaultFlg; only audioRegister copies it into the
	// new record.
	public String defaultFlg="0";
	// Message texts for the page, set only by all(); the AJAX methods build their own messages in
	// local variables of the same name instead.
	public String er;
	public String er1;
	public String er2;
	public String er3;
	public String er4;
	public String er5;
	public String er6;
	public String er7;
	public String er8;
	public String er9;
	public String er10;
	public String er11;
	public String er12;
	public String er13;
	public String er14;
	public String er15;
	public String er20;
	public String getEr20() {
		return er20;
	}
	public void setEr20(String er20) {
		this.er20 = er20;
	}
	public String getEr15() {
		return er15;
	}
	public void setEr15(String er15) {
		this.er15 = er15;
	}
	public String getEr14() {
		return er14;
	}
	public void setEr14(String er14) {
		this.er14 = er14;
	}
	public String getEr13() {
		return er13;
	}
	public void setEr13(String er13) {
		this.er13 = er13;
	}
	public String getEr4() {
		return er4;
	}
	public void setEr4(String er4) {
		this.er4 = er4;
	}
	public String getEr5() {
		return er5;
	}
	public void setEr5(String er5) {
		this.er5 = er5;
	}
	public String getEr6() {
		return er6;
	}
	public void setEr6(String er6) {
		this.er6 = er6;
	}
	public String getEr7() {
		return er7;
	}
	public void setEr7(String er7) {
		this.er7 = er7;
	}
	public String getEr8() {
		return er8;
	}
	public void setEr8(String er8) {
		this.er8 = er8;
	}
	public String getEr9() {
		return er9;
	}
	public void setEr9(String er9) {
		this.er9 = er9;
	}
	public String getEr10() {
		return er10;
	}
	public void setEr10(String er10) {
		this.er10 = er10;
	}
	public String getEr11() {
		return er11;
	}
	public void setEr11(String er11) {
		this.er11 = er11;
	}
	public String getEr12() {
		return er12;
	}
	public void setEr12(String er12) {
		this.er12 = er12;
	}
	public ContentsService getContentsservice() {
		return contentsservice;
	}
	public void setContentsservice(ContentsService contentsservice) {
		this.contentsservice = contentsservice;
	}
	public String getEr3() {
		return er3;
	}
	public void setEr3(String er3) {
		this.er3 = er3;
	}
	public String getEr1() {
		return er1;
	}
	public void setEr1(String er1) {
		this.er1 = er1;
	}
	public String getEr2() {
		return er2;
	}
	
	public void setEr2(String er2) {
		this.er2 = er2;
	}
	public String getEr() {
		return er;
	}
	public void setEr(String er) {
		this.er = er;
	}

    public String getDefaultFlg() {
		return defaultFlg;
	}
	public void setDefaultFlg(String defaultFlg) {
		this.defaultFlg = defaultFlg;
	}
	public AudioClientDto getAudio() {
		return audio;
	}
	public void setAudio(AudioClientDto audio) {
		this.audio = audio;
	}
	public AudioClientService getAudioclientService() {
		return audioclientService;
	}
	public void setAudioclientService(AudioClientService audioclientService) {
		this.audioclientService = audioclientService;
	}
	public List<AudioClientDto> getList() {
		return list;
	}
	public void setList(List<AudioClientDto> list) {
		this.list = list;
	}
	// Filled by all() with the clients from audioList for the page to show.
	public List<AudioClientDto> list;
	public String audioId;
	public String getAudioId() {
		return audioId;
	}
	public void setAudioId(String audioId) {
		this.audioId = audioId;
	}
	// Refuses deletion while any content refers to the client: a non-empty selectContentsByAudioId
	// result sends the E81005 text, otherwise the row is deleted and E81002 is sent. Any
	// exception, including one from the lookup, is caught and answered with E81003.
	public String delaudio(){
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			List<ContentsDto> usingContents=contentsservice.selectContentsByAudioId(audioId);
			if (usingContents.size()>0) {
				String er=getText("E81005");
				map.put("ok", true);
		        map.put("er", er);
		        outJson(map);
			}
			else {
				audioclientService.deleteByAudioId(audioId);
				String er=getText("E81002");
				map.put("ok", false);
		        map.put("er", er);
		        outJson(map);
			}
		} catch (Exception e) {
			String er=getText("E81003");
			map.put("ok", "erdio");
			map.put("er", er);
			outJson(map);
		}
		return null;
	}
	// Makes audioId the default client. clearDefaultAudio runs first so that the set is the last
	// write; an exception from either call skips the success reply and sends E81008 with ok false.
	public String setaudio(){
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			audioclientService.clearDefaultAudio();
			audioclientService.setDefaultAudio(audioId);
			String er=getText("E81007");
			map.put("ok", true);
	        map.put("er", er);
	        outJson(map); 
		} catch (Exception e) {
			String er=getText("E81008");
			map.put("ok", false);
			map.put("er", er);
			outJson(map);
		}      
		return null;
	}
	
	public String audioup() {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			// A same-named record is allowed only when it is the record being edited; a match with
			// another id rejects the update with E82004.
			AudioClientDto sameName=audioclientService.audioByName(audio.getAudioClientName());
			if(sameName!=null&&!sameName.getAudioId().equals(audio.getAudioId())){
				String er=getText("E82004");
				map.put("ok", false);
		        map.put("er", er);
		        outJson(map);
			}
			else {
				// Stamps the editing user and the current time, as a yyyy-MM-dd HH:mm:ss string,
				// before the update.
				audio.setUpdateUserId(WebHelper.getUser().getUserId());
				audio.setUpdateDatetime(DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
				int updateCount=audioclientService.updateAudio(audio);
				// Zero rows means no record had this id; throwing routes it into the catch, so the
				// caller gets the E82003 failure message.
				if(updateCount==0){
					throw new Exception();
				}
				String er=getText("E82002");
				map.put("ok", true);
		        map.put("er", er);
		        outJson(map);
			}
		} catch (Exception e) {
			String er=getText("E82003");
			map.put("ok", "ewsf");
			map.put("er", er);
			outJson(map);
		}
		return null;
	}
	 // Sends true when no client has the submitted name and false otherwise; nothing is caught
	 // here, so a service exception propagates out of the method.
	 public void ajaxFindaudio() {
			AudioClientDto sameName=audioclientService.audioByName(audio.getAudioClientName());
			if(sameName==null){
				 outJson(true);
			}
			else {
				 outJson(false);
			}
			
	}
	 // Runs the same lookups on each entry path; the E00011 template is filled with a different
	 // argument for each field, and the page reads the results through the er getters.
	 public void all() {
		 er=getText("E81006");
		 er1=getText("E81004");
		 er2=getText("E81001");
		 er3=getText("E00011", new String[] { "Audio編集クライアント名は100" });
		 er4=getText("E00011", new String[] {"音源ファイルFileType名は100"});
		 er5=getText("E00011", new String[] {"説明は20000"});
		 er6=getText("E00011", new String[] {"音源ファイル拡張子は100"});
		 er7=getText("E00011", new String[] {"プレビュー元ファイル拡張子は100"});
		 er8=getText("E00011", new String[] {"Audio編集クライアントIPアドレスは100"});
		 er9=getText("E00011", new String[] {"音声データ格納共有フォルダ名は100"});
		 er10=getText("E00011", new String[] {"ユーザIDは100"});
		 er11=getText("E00011", new String[] {"新しいパスワードは100"});
		 er12=getText("E00011", new String[] {"パスワード確認は100"});
		 er13=getText("E82005");
		 er14=getText("E82006");
		 er15=getText("E82001");
		 er20=getText("E00004");
		 list=audioclientService.audioList();
	 }
	 // init, prepareAudioup and prepareAudioRegister are identical: each reloads the messages and
	 // the list via all() and returns audioConfig.
	 public String init() {
		 all();
		 return "audioConfig";
	 }
	 public String prepareAudioup(){
		 all();
		 return "audioConfig";
	 }
	 public String prepareAudioRegister(){
		 all();
		 return "audioConfig";
	 }
	 public String audioRegister(){
		 Map<String,Object> map=new HashMap<String,Object>();
		 try {
			AudioClientDto sameName=audioclientService.audioByName(audio.getAudioClientName());
			// Any existing client with the name blocks registration, because a new record has no
			// id to match against.
			if (sameName!=null) {
				String er=getText("E82004");
				map.put("ok", true);
		        map.put("er", er);
		        outJson(map);
			}
			else {
				audio.setDefaultFlg(defaultFlg);
				// Builds the id from the current millisecond count followed by an unpadded random
				// 0–999 value, prefixed with A: millis 1000 and random 42 give A100042, and random
				// 7 gives A10007.
				String audioId=System.currentTimeMillis()+"";
				audioId=audioId+(int)(Math.random()*1000);
				audio.setAudioId("A"+audioId);
				audio.setUpdateUserId(WebHelper.getUser().getUserId());
				audio.setUpdateDatetime(DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
				audio.setCreateDatetime(DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
				audioclientService.audioRegister(audio);
				String er=getText("E82002");
				map.put("ok", false);
		        map.put("er", er);
		        outJson(map);
			}
		} catch (Exception e) {
			String er=getText("E82003");
			map.put("ok", "erqw");
			map.put("er", er);
			outJson(map);
		}
		 return null;
	 }
}
