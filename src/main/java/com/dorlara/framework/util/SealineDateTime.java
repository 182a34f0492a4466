package com.dorlara.framework.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/*自定义的日期时间类
 */
public class SealineDateTime {
	// 主体值
	private Date m_theDateTime = null;
	
	/*SealineDateTime的默认构造函数，取当前日期时间
	 */
	public SealineDateTime ()
	{
		// Captures the instant of construction; later calls to getNow() yield distinct instances,
		// each with its own time.
		m_theDateTime = new Date();
	}
	
	/*SealineDateTime的构造函数
	 * 
	 * @param theDate Date类型的日期时间值
	 */
	public SealineDateTime (Date theDate)
	{
		// Stores the given Date reference as is, and null is accepted; formatting or arithmetic on
		// a null value then fails in SimpleDateFormat or Calendar.
		m_theDateTime = theDate;
	}
	
	/*获取当前的日期时间
	 * 
	 * @param None
	 * @return 当前日期时间
	 */
	public static SealineDateTime getNow()
	{
		return new SealineDateTime();
	}
	
	/*获取DateTime的最小值
	 * 
	 * @param None
	 * @return DateTime的最小值（1970-01-01）
	 */
	public static SealineDateTime getMin ()
	{
		SealineDateTime theMin = null;
		try {
			// Parsed in the default time zone, so the instant is local midnight, not epoch zero; a
			// ParseException would leave null returned.
			theMin = SealineDateTime.parse("1970-01-01");
		} catch (ParseException e) {
		}
		
		return theMin;
	}
	
	/*获取DateTime的最大值
	 * 
	 * @param None
	 * @return DateTime的最大值（2099-12-31 23:59:59）
	 */
	public static SealineDateTime getMax ()
	{
		SealineDateTime theMax = null;
		try {
			// The 19-character form selects the "yyyy-MM-dd HH:mm:ss" pattern in parse(String).
			theMax = SealineDateTime.parse("2099-12-31 23:59:59");
		} catch (ParseException e) {
		}
		
		return theMax;
	}
	
	/*为日期时间赋值
	 * 
	 * @param theDate 要赋予的日期时间值
	 * @return None
	 */
	public void set (Date theDate)
	{
		m_theDateTime = theDate;
	}
	
	/*获取日期时间值
	 * 
	 * @param None
	 * @return 日期时间值
	 */
	public Date get()
	{
		return m_theDateTime;
	}

	/*将符合格式的日期时间串转换为自定义的日期时间类
	 * 
	 * @param strDateTime 需要转换的字符串
	 * @return 自定义的日期时间类SealineDateTime对象，异常时抛异常
	 * @throws ParseException
	 */
	public static SealineDateTime parse(String strDateTime) throws ParseException
	{
		// 去掉字符串两端的空格
		String timeStr = strDateTime.trim();
		
		// Dispatch is by length only: "2024-1-1" (8 chars) is rejected, while any 10-char text is
		// tried against "yyyy-MM-dd". A null argument fails on trim().
		if(timeStr.length() == 10)
		{
			return SealineDateTime.parse(timeStr, "yyyy-MM-dd");
		}
		else if(timeStr.length() == 19)
		{
			return SealineDateTime.parse(timeStr, "yyyy-MM-dd HH:mm:ss");
		}
		else
		{
			// Error offset 0 signals the whole string, since no partial match was attempted.
			throw new ParseException("本函数仅能识别yyyy-MM-dd和yyyy-MM-dd HH:mm:ss两种格式!", 0);
		}
	}
	
	/*将符合格式的日期时间串按指定格式转换为自定义的日期时间类
	 * 
	 * @param strDateTime 需要转换的字符串
	 * @param strFormat 指定格式的格式字符串
	 * @return 自定义的日期时间类SealineDateTime对象
	 * @throws ParseException 字符串不符合格式时抛出
	 */
	public static SealineDateTime parse(String strDateTime, String strFormat) throws ParseException
	{
		// A new formatter per call; SimpleDateFormat keeps mutable state, so a shared instance
		// would need external locking across threads.
		SimpleDateFormat formatter = new SimpleDateFormat(strFormat); 
		// SimpleDateFormat is lenient by default, so "2023-02-30" rolls over to March 2 instead of
		// failing.
		return new SealineDateTime(formatter.parse(strDateTime));
	}
	
	/*重写toString方法，翻译为字符串，依照默认格式yyyy-MM-dd HH:mm:ss
	 *
	 * @param None
	 * @return 字符串（长度为19）
	 */
	public String toString()
	{
		// Produces the same 19-character form that parse(String) accepts, so toString() output
		// round-trips.
		return this.toString("yyyy-MM-dd HH:mm:ss");
	}

	/*按照yyyy-MM-dd格式翻译为字符串
	 *
	 * @param None
	 * @return 字符串（长度为10）
	 */
	public String toShortString()
	{
		return this.toString("yyyy-MM-dd");
	}
	
	/*按照yyyy-MM-dd HH:mm:ss格式翻译为字符串
	 *
	 * @param None
	 * @return 字符串（长度为19）
	 */
	public String toLongString()
	{
		return this.toString("yyyy-MM-dd HH:mm:ss");
	}
	
	/* 按照指定的格式翻译为字符串
	 *
	 * @param strFormat 指定的格式字符串
	 * @return 字符串
	 */
	public String toString(String strFormat)
	{
		// 将Date转换为指定格式的String
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(strFormat);
        return simpleDateFormat.format(m_theDateTime);        
	}

	/*
	 * 增加n毫秒数
	 * 
	 * @return SealineDateTime
	 */
	public SealineDateTime addMilliSeconds(int nMilliSeconds) {
		// Each add method works on a fresh Calendar in the default zone and returns a new object;
		// this instance is left unchanged.
		Calendar theCalendar =Calendar.getInstance();
		theCalendar.setTime(m_theDateTime);
		theCalendar.add(Calendar.MILLISECOND, nMilliSeconds);
		return new SealineDateTime(theCalendar.getTime());
	}
	
	/*
	 * 增加n秒数
	 * 
	 * @return SealineDateTime
	 */
	public SealineDateTime addSeconds(int nSeconds) {
		Calendar theCalendar =Calendar.getInstance();
		theCalendar.setTime(m_theDateTime);
		theCalendar.add(Calendar.SECOND, nSeconds);
		return new SealineDateTime(theCalendar.getTime());
	}
	
	/*
	 * 增加n分钟数
	 * 
	 * @return SealineDateTime
	 */
	public SealineDateTime addMinutes(int nMinutes) {
		Calendar theCalendar =Calendar.getInstance();
		theCalendar.setTime(m_theDateTime);
		theCalendar.add(Calendar.MINUTE, nMinutes);
		return new SealineDateTime(theCalendar.getTime());
	}
	
	/*
	 * 增加n小时数
	 * 
	 * @return SealineDateTime
	 */
	public SealineDateTime addHours(int nHours) {
		Calendar theCalendar =Calendar.getInstance();
		theCalendar.setTime(m_theDateTime);
		// Calendar.HOUR is the 12-hour field, but adding to it still advances the absolute time by
		// nHours hours.
		theCalendar.add(Calendar.HOUR, nHours);
		return new SealineDateTime(theCalendar.getTime());
	}
	
	/*
	 * 增加n天数
	 * 
	 * @return SealineDateTime
	 */
	public SealineDateTime addDays(int nDays) {
		Calendar theCalendar =Calendar.getInstance();
		theCalendar.setTime(m_theDateTime);
		theCalendar.add(Calendar.DATE, nDays);
		return new SealineDateTime(theCalendar.getTime());
	}
	
	/*
	 * 增加n月数
	 * 
	 * @return SealineDateTime
	 */
	public SealineDateTime addMonths(int nMonths) {
		Calendar theCalendar =Calendar.getInstance();
		theCalendar.setTime(m_theDateTime);
		// Month overflow clamps the day: Jan 31 plus one month gives Feb 28 or Feb 29.
		theCalendar.add(Calendar.MONTH, nMonths);
		return new SealineDateTime(theCalendar.getTime());
	}
	
	/*
	 * 增加n年数
	 * 
	 * @return SealineDateTime
	 */
	public SealineDateTime addYears(int nYears) {
		Calendar theCalendar =Calendar.getInstance();
		theCalendar.setTime(m_theDateTime);
		theCalendar.add(Calendar.YEAR, nYears);
		return new SealineDateTime(theCalendar.getTime());
	}
	
	/*
	 * 获取年
	 * 
	 * @return 年
	 */
	public int getYear() {
		Calendar theCalendar =Calendar.getInstance();
		theCalendar.setTime(m_theDateTime);
		return theCalendar.get(Calendar.YEAR);
	}
	
	/*
	 * 获取月（从0开始）
	 * 
	 * @return 月
	 */
	public int getMonth() {
		Calendar theCalendar =Calendar.getInstance();
		theCalendar.setTime(m_theDateTime);
		// Zero-based: January is 0 and December is 11.
		return theCalendar.get(Calendar.MONTH);
	}
	
	/*
	 * 获取日
	 * 
	 * @return 日
	 */
	public int getDay() {
		Calendar theCalendar =Calendar.getInstance();
		theCalendar.setTime(m_theDateTime);
		return theCalendar.get(Calendar.DAY_OF_MONTH);
	}
	
	/*
	 * 获取小时（12小时制）
	 * 
	 * @return 小时
	 */
	public int getHour() {
		Calendar theCalendar =Calendar.getInstance();
		theCalendar.setTime(m_theDateTime);
		// Calendar.HOUR is 12-hour, 0 to 11: 13:00 and 01:00 both return 1. Use HOUR_OF_DAY for 0
		// to 23.
		return theCalendar.get(Calendar.HOUR);
	}
	
	/*
	 * 获取分钟
	 * 
	 * @return 分钟
	 */
	public int getMinute() {
		Calendar theCalendar =Calendar.getInstance();
		theCalendar.setTime(m_theDateTime);
		return theCalendar.get(Calendar.MINUTE);
	}
	
	/*
	 * 获取秒
	 * 
	 * @return 秒
	 */
	public int getSecond() {
		Calendar theCalendar =Calendar.getInstance();
		theCalendar.setTime(m_theDateTime);
		return theCalendar.get(Calendar.SECOND);
	}
}
