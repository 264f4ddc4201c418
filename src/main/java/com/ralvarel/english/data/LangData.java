/*
 * Holds one language's metadata: its code, English and native names, flags for which features
 * support it, and the codes or file name each feature uses. Two instances are equal when their
 * codes match ignoring case, so "EN" equals "en" whatever the other fields hold.
 */
package com.ralvarel.english.data;

public class LangData{
			
		
		/** 언어 코드 (ISO 639-1 Code ) */
		public String lang_code;
		
		/** 영문언어명 */
		public String mEngTitle;
		/** 현지언어명  */
		public String mLocaledTitle;
		
		/** 번역 여부  */
		public boolean canTranslate;
		
		/** OCR 사용여부  */
		public boolean canOCR;
		
		/** HandWrite사용 여부  */
		public boolean canHandWrite;
		
		/** TTS 지원여부 */
		public boolean canTTS;
		
		/** STT 지원여부 (Bing) */
		public boolean canVoice;
		
		/**  OCR 학습파일명  */
		public String mOCRFile;
		
		/**  받아쓰기(Dictation) 언어코드*/
		public String mDictation_lang_code;
		
		/** TTS 언어 */
		public String mTTS_lang_code;
		
		/**  언어코드(Bing) STT*/
		public String bing_lang_code;

		public LangData(String code, String engTitle, String locale_title, boolean canTranslate, boolean canOCR, boolean canHandWrite, boolean canTTS, boolean canVoice, String ocrFile, String dictationCode, String ttsCode, String bing_code){
			lang_code = code;
			mEngTitle = engTitle;
			mLocaledTitle = locale_title;
			this.canTranslate=canTranslate;
			this.canOCR=canOCR;
			this.canHandWrite=canHandWrite;
			this.canTTS=canTTS;
			this.canVoice= canVoice;
			mOCRFile = ocrFile;
			mDictation_lang_code = dictationCode;
			mTTS_lang_code = ttsCode;
			bing_lang_code = bing_code;
		}
		
		/**
		 * Builds a new instance from every field; the String fields end up as shared references,
		 * and Strings are immutable.
		 */
		public LangData cloneData(){
			return new LangData(lang_code, mEngTitle,  mLocaledTitle,  canTranslate,  canOCR,  canHandWrite, canTTS, canVoice,  mOCRFile,  mDictation_lang_code,  mTTS_lang_code,  bing_lang_code);
		}
		
		
		public boolean equals(Object obj) {
			if(obj == this){
				return true;
			}
			
			if(obj instanceof LangData){
				LangData data = (LangData)obj;
				// Only lang_code decides equality; all other fields are ignored.
				return lang_code.equalsIgnoreCase(data.lang_code);
			}else{
				return false;
			}
		}
		
		
		public int hashCode() {
			return super.hashCode();
		}
	}
