/*
 * Reversible text encoding in two stages: encryptKey first interleaves the text with a
 * caller-supplied dynamic key (secondaryEncrypt), then turns each character into two or three
 * symbols from the alphabet in the "key.Code" property (encrypt). decryptKey runs the inverse
 * stages in reverse order. The alphabet length is the numeric base, so both directions must read
 * the same property value.
 */
package com.sylarix.modules.sys.util;

import com.sylarix.app.util.PropertiesUtil;

import org.junit.Test;

public class EncryptionUtil {

	/**
	 * Each character code is written as base-N digits taken from key, where N is the key length.
	 * Codes below 5N use two digits whose first index is 0..4. Larger codes use three digits whose
	 * first index is shifted up by 5, which lets decrypt tell the two widths apart. With N=62,
	 * code 400 gives indexes 5, 6 (400/62%62) and 28 (400%62).
	 */
	private static String encrypt(String data, String key, int MULTIPLE_BASE,int MULTIPLE_POWER_2,int KEY_LENGTH_5) {

		int VALUE = 0;
		StringBuffer encryptVal = new StringBuffer();

		for (int i = 0; i < data.length(); i++) {

			VALUE = data.charAt(i);

			if (VALUE < KEY_LENGTH_5) {
				encryptVal.append(key.charAt(VALUE / MULTIPLE_BASE));
				encryptVal.append(key.charAt(VALUE % MULTIPLE_BASE));
			} else {
				encryptVal.append(key
						.charAt(VALUE / MULTIPLE_POWER_2 + 5));
				encryptVal.append(key.charAt((VALUE / MULTIPLE_BASE)
						% MULTIPLE_BASE));
				encryptVal.append(key.charAt(VALUE % MULTIPLE_BASE));
			}
		}
		// The prefix is the symbol count's digit count followed by the count, e.g. 82 symbols give
		// "282" and then the symbols.
		String s=encryptVal.toString();
		// 前缀：长度的位数 + 长度
		return String.valueOf(s.length()).length()+""+s.length()+s;
	}

	/**
	 * The first symbol of each group decides its width. An index below 5 starts a two-symbol
	 * group, any other index a three-symbol group. With N=62, indexes 5, 6, 28 give (5-5)*3844 +
	 * 6*62 + 28 = 400.
	 */
	private static String decrypt(String data, String key, int MULTIPLE_BASE,int MULTIPLE_POWER_2) {

		// 字符串解码
		int VALUE = Integer.parseInt(data.substring(0, 1));
		String lengthStr=data.substring(1, VALUE+1);
		// Start of the symbol data, e.g. "282..." gives width 2, length text "82" and start index
		// 3.
		VALUE = lengthStr.length()+1;
		StringBuffer decryptVal = new StringBuffer();
		int pos = 0;
		for (int i = VALUE; i < data.length(); i++) {

			pos = key.indexOf(data.charAt(i));

			if (pos < 5) { // 两位
				i++; // 变量 i 向后移一位
				decryptVal.append((char) (pos * MULTIPLE_BASE + key
						.indexOf(data.charAt(i))));

			} else { // 三位
				i++;
				VALUE = (pos - 5) * MULTIPLE_POWER_2
						+ key.indexOf(data.charAt(i)) * MULTIPLE_BASE;
				i++;
				VALUE += key.indexOf(data.charAt(i));
				decryptVal.append((char) VALUE);
			}
		}
		return decryptVal.toString();
	}
	
	/**
	 * Null or empty input, input "001", or a null or empty dynamic key returns enter unchanged;
	 * this also keeps secondaryEncrypt from dividing by a zero length.
	 */
	public static String encryptKey(String enter,String dynamicKey){
		//1、准备工作：判断字节串是否为空、初始化密码
		if (enter != null && dynamicKey != null&&!("").equals(enter)&&!("").equals(dynamicKey)&&!("001").equals(enter)) {
	    	String key = PropertiesUtil.getValue("key.Code");
	    	int MULTIPLE_BASE = key.length();
	    	int MULTIPLE_POWER_2 = MULTIPLE_BASE * MULTIPLE_BASE;
	    	int KEY_LENGTH_5 = MULTIPLE_BASE * 5;
			//2、用动态码的散列加密字节串
			String enterSting = secondaryEncrypt(enter, dynamicKey);
			//3、用密码加密字节串
			String encryptString = EncryptionUtil.encrypt(enterSting,key, MULTIPLE_BASE,MULTIPLE_POWER_2,KEY_LENGTH_5);
			//4、返回加密结果
			return encryptString;
		}else{
			return enter;
		}
	}



	/**
	 * Same guard as encryptKey; the symbols are decoded first, then the dynamic key characters are
	 * removed.
	 */
	public static String decryptKey(String encryptString, String dynamicKey){
		//1、准备工作：判断字节串是否为空、初始化密码
		if (encryptString != null && dynamicKey != null&&!("").equals(encryptString)&&!("").equals(dynamicKey)&&!("001").equals(encryptString)) {
	    	String key = PropertiesUtil.getValue("key.Code");
	    	int MULTIPLE_BASE = key.length();
	    	int MULTIPLE_POWER_2 = MULTIPLE_BASE * MULTIPLE_BASE;
			//2、用密码解密字节串
			String decryptString = EncryptionUtil.decrypt(encryptString,key, MULTIPLE_BASE,MULTIPLE_POWER_2);
			//3、用动态码的散列解密字节串
			String enter = secondaryDecrypt(decryptString, dynamicKey);
			//4、返回解密结果
			return enter;
		}else{
			return encryptString;
		}
	}

	/**
	 * 二次散列加密
	 * @param enter
	 * @param key
	 * @return
	 */
	private static String secondaryEncrypt(String enter, String key){
		// The shorter string is spread through the longer one: m = long/short characters of the
		// long string, then one character of the short string, repeated, with the long string's
		// leftover tail appended. "ab" with "zsxyw" gives m=2 and "zs"+"a"+"xy"+"b"+"w" =
		// "zsaxybw". Both strings must be non-empty.
		String encryptCode = "";
		//保证enter为短的，key为长的
		if(key.length()<enter.length()){
			String changeKey = enter;
			enter = key;
			key = changeKey;
		}
		int mulriple = key.length()/enter.length();
		int end = 0,begin = 0;
		for(int i=0;i<enter.length();i++){
			begin = i*mulriple;
			end = (i+1)*mulriple;
			encryptCode += key.substring(begin, end)+enter.charAt(i);
		}
		encryptCode += key.substring(end,key.length());
		return encryptCode;
	}

	/**
	 * 二次散列解密
	 * @param encryptCode
	 * @param key
	 * @return
	 */
	private static String secondaryDecrypt(String encryptCode, String key){
		//解密结果
		String enter = "";
		//相差长度
		int enterlength = encryptCode.length()-key.length();
		//循环次数
		int frequencyCount = key.length()>=enterlength?enterlength:(key.length()+1);
		// When the dynamic key was the longer string, every group is m+1 long and ends with a text
		// character: "zsaxybw" with key "zsxyw" gives step 7/2=3 and picks indexes 2 and 5, giving
		// "ab". Otherwise the text was the longer string: each step skips one key character and
		// the last pass takes the tail, so "abczdefsg" with "zs" yields "abc", "def", "g".
		int mulriple = key.length()>=enterlength?(encryptCode.length()/enterlength):(encryptCode.length()/key.length());
		for(int i=0;i<frequencyCount;i++){
			int begin = 0,end=0;
			if(key.length()>=enterlength){
				begin = (i+1)*mulriple-1;
				end = begin+1>encryptCode.length()?encryptCode.length():begin+1;
			}else{
				begin = i*mulriple;
				end = (i==(frequencyCount-1))?encryptCode.length():(i+1)*mulriple-1;
			}
			enter += encryptCode.substring(begin, end);
		}
		return enter;
	}

	/**
	 * Round-trips a sample through the symbol stage alone, using an inline alphabet instead of the
	 * property.
	 */
	@Test
	public void test(){
		//测试数据

		String key = "Vrst3pq7DLO5MN6U0Z9FGBCoEdeyz24JfghijkHI1uvwWSTXY8abclmnKPQRxA";

		String inputString = "20Da3YDKclqPYclbc8mYampYqDp7tl8Y3VaVarpVn";	//被加密的字符串

		System.out.println("输入的字符串："+ inputString);
		int MULTIPLE_BASE = key.length();
		int MULTIPLE_POWER_2 = MULTIPLE_BASE * MULTIPLE_BASE;
		int KEY_LENGTH_5 = MULTIPLE_BASE * 5;

		String enxml = EncryptionUtil.encrypt(inputString,key, MULTIPLE_BASE,MULTIPLE_POWER_2,KEY_LENGTH_5);
		System.out.println("加密结果：" + enxml);
		String dexml = EncryptionUtil.decrypt(enxml,key, MULTIPLE_BASE,MULTIPLE_POWER_2);
		System.out.println("解   密   结   果 ： " + dexml);



	}
	/**
	 * Round-trips a sample through the interleaving stage alone with a two-character key,
	 * exercising the branch where the text is the longer string.
	 */
	@Test
	public void test2()	{
		String inputString = "abcdecf2332fadfasdfasdfasfd";	//被加密的字符串
		String key = "zs";
		String encrypt = secondaryEncrypt(inputString, key);
		System.out.println("输入的字符串："+ inputString);
		System.out.println("输入的秘钥："+ key);
		System.out.println("加密结果：" + encrypt);
		System.out.println("解  密   结  果："+ secondaryDecrypt(encrypt, key));
	}
	
}
