/*
 * Defines a place record (a logo string, a latitude/longitude pair, a URL string, a name, an
 * address and a phone number) and a built-in shared list of such records. The static initializer
 * fills the list once, when the class is first initialized, so any code that reads it sees every
 * entry without calling a setup method first. Callers read entries through the getters. Records
 * can also be built empty and filled through the setters. The class is Serializable, so instances
 * can go through standard Java object serialization.
 */
package com.example.mapdemo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A plain mutable bean: each instance field has one getter and one setter. No method checks its
 * input, so null strings or coordinates out of range are stored exactly as given.
 */
public class Info implements Serializable {

	/**
	 * Held as a string, not as an image. The built-in entries use only the values "1", "12", "13"
	 * and "16", and each value appears in one unbroken run of the list.
	 */
	private String logo; // 图标
	/**
	 * Decimal degrees. The built-in entries span roughly 31.85 to 32.33, and the constructor takes
	 * this value before longitude.
	 */
	private double latitude; // 纬度
	/**
	 * Decimal degrees. The built-in entries span roughly 120.66 to 121.02, so swapping the two
	 * constructor arguments would give a latitude above 90.
	 */
	private double longitude; // 经度
	/**
	 * Every built-in entry passes an empty string here, so callers reading it from the shared list
	 * must handle "".
	 */
	private String virurl;
	private String name; // 名字
	private String address; // 地址
	/**
	 * Free text rather than a number. It may be empty, may start with a tab or end with spaces,
	 * and may hold two numbers joined by a semicolon, because nothing trims or splits it.
	 */
	private String phonenum; // 电话号码

	/**
	 * Fixing the serial version means serialized instances still load after compatible edits to
	 * the class. Without it, the JVM computes an identifier from the class shape, and any member
	 * change would make older serialized data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -877734321050574916L;

	/**
	 * Shared, mutable global state: the field is public and not final, and the list is a plain
	 * ArrayList, so any code can add, remove or replace entries, and every reader sees those
	 * changes. Being static, the list is not written out when an Info instance is serialized.
	 */
	public static List<Info> polstation = new ArrayList<Info>(); // 存储数据的数组列表

	static {
		// Entries are appended in source order, and the JVM runs this block once under its
		// class-initialization lock, so list indexes are fixed by their position here. The first
		// entry, for example, is always at index 0, with latitude 32.010967 and longitude
		// 120.905888. This first run uses logo "1" and gives each entry both an address and a
		// phone number.
		polstation.add(new Info("1", 32.010967, 120.905888, "", "南通市公安局",
				"青年东路199号", "0513-85029999"));
		polstation.add(new Info("1", 32.010746, 120.849641, "",
				"南通市公安局崇川区分局", "青年西路198号", "0513-83550110"));
		polstation.add(new Info("1", 32.049343, 120.852021, "",
				"南通市公安局港闸区分局", "外环北路668号", "0513-85545110"));
		polstation.add(new Info("1", 31.940822, 120.925520, "",
				"南通市公安局开发区分局", "星湖大道1698", "0513-85920666"));

		// Run of entries with logo "12". Each has an address and a phone number, and some strings
		// keep tab or space characters exactly as written in the literal.
		polstation.add(new Info("12", 32.025017, 120.866418, "",
				"南通市和平桥派出所", "环城西路167号", "0513-85516802  "));
		polstation.add(new Info("12", 32.024545, 120.882865, "",
				"南通市城东派出所", "人民东路望江楼小区南", "\t0513-85513228"));
		polstation.add(new Info("12", 32.012417, 120.866418, "",
				"南通市观音山派出所\t", "太平路观音山政府对面", "0513-85265909"));
		polstation.add(new Info("12", 32.023814, 120.841664, "",
				"南通市任港派出所", "外环西路任港街办西侧", "\t0513-83513505"));
		polstation.add(new Info("12", 32.041030, 120.884401, "",
				"南通市钟秀派出所", "方天市场B区132号对面", "0513-83562337"));
		polstation.add(new Info("12", 32.004289, 120.892293, "",
				"南通市文峰派出所", "南通市崇川区法院东隔壁", "0513-85032429"));
		polstation.add(new Info("12", 32.004285, 120.892293, "",
				"南通市狼山派出所", "狼山街办南侧", "0513-85705010"));
		polstation.add(new Info("12", 32.021121, 120.840681, "",
				"南通市公交派出所", "人民西路352号", "0513-83512065"));
		polstation.add(new Info("12", 32.020792, 120.894516, "",
				"南通市学田派出所", "学田社区内", "0513-83561825"));
		polstation.add(new Info("12", 32.010065, 120.851245, "",
				"南通市虹桥派出所", "青年西路", "0513-83517019"));
		polstation.add(new Info("12", 31.998690, 120.876155, "",
				"南通市新城桥派出所", "一附朝晖校区东侧", "0513-85513542"));
		polstation.add(new Info("12", 32.033195, 120.837815, "",
				"南通市节制闸派出所\t", "船闸东路港闸工商局东边", "\t0513-85544292"));
		polstation.add(new Info("12", 32.034087, 120.820029, "",
				"南通市永兴派出所", "江东路30号", "0513-85601119"));
		polstation.add(new Info("12", 32.052711, 120.771521, "",
				"南通市天生港派出所", "\t城港路与二零四国道交叉口西300米", "0513-85564139"));
		// The only phone value holding two numbers, separated by a semicolon. Code that dials or
		// links this field receives the whole string unchanged.
		polstation.add(new Info("12", 32.057627, 120.846934, "",
				"南通市唐闸派出所", "长泰路111号", "0513-85544110;0513-85544217"));
		polstation.add(new Info("12", 32.053408, 120.899979, "",
				"南通市秦灶派出所", "国强路30号", "0513-85667809"));
		polstation.add(new Info("12", 32.111093, 120.809551, "",
				"南通市陈桥派出所", "亭平路陈桥医院西边", "0513-85690433"));
		polstation.add(new Info("12", 31.928916, 120.935053, "",
				"南通市中兴派出所", "上海路21号", "0513-83597870"));
		polstation.add(new Info("12", 31.913684, 120.950198, "",
				"南通市新开派出所", "开发区瑞兴路268号", "0513-83596508"));
		polstation.add(new Info("12", 31.852228, 121.007025, "",
				"南通市江海派出所", "星港湾花园附近", "0513-85991080"));
		polstation.add(new Info("12", 31.901722, 120.996937, "",
				"南通市竹行派出所", "竹行镇", "0513-85912110"));
		polstation.add(new Info("12", 31.954479, 120.970082, "",
				"南通市小海派出所", "源兴路288号", "0513-85909624"));

		// Run of entries with logo "13", the longest run in the list. Each passes an empty phone
		// string, and several also pass an empty address. A caller that shows these fields should
		// therefore expect blank values rather than null.
		polstation.add(new Info("13", 32.036625, 120.891929, "", "新侨苑社区警务室",
				"新桥北村附32", ""));
		polstation.add(new Info("13", 32.027633, 120.885618, "", "北郭社区警务室",
				"人民东路153号附近", ""));
		polstation.add(new Info("13", 32.027721, 120.894785, "", "板桥社区警务室",
				"板桥东村19幢北侧", ""));
		polstation.add(new Info("13", 32.026868, 120.881126, "", "濠东社区警务室",
				"", ""));
		polstation.add(new Info("13", 32.030725, 120.892961, "", "小石桥社区警务室",
				"新桥新村6", ""));
		polstation.add(new Info("13", 32.035209, 120.870068, "", "南园社区警务室",
				"北濠桥东村西门(南通)附近", ""));
		polstation.add(new Info("13", 32.035240, 120.877825, "", "友谊社区警务室",
				"紫金港大酒店附近", ""));
		polstation.add(new Info("13", 32.024262, 120.881863, "", "东大街社区警务室",
				"", ""));
		polstation.add(new Info("13", 32.035320, 120.883326, "", "郭里园社区警务室",
				"紫琅苑(西门)附近", ""));
		polstation.add(new Info("13", 32.024782, 120.898548, "", "德民社区警务室",
				"", ""));
		polstation.add(new Info("13", 32.011916, 120.937777, "", "山港桥中心警务室",
				"", ""));
		polstation.add(new Info("13", 32.027675, 120.951463, "", "新胜村中心警务室",
				"", ""));
		polstation.add(new Info("13", 31.985053, 120.940760, "", "中沙中心警务室",
				"", ""));
		polstation.add(new Info("13", 32.021369, 120.935842, "", "国胜中心警务室",
				"观音山镇通富路国胜路", ""));
		polstation.add(new Info("13", 32.011201, 120.944470, "", "中桥中心警务室",
				"八一路中桥社区居民委员会附近", ""));
		polstation.add(new Info("13", 32.024737, 120.849703, "", "晨苑社区警务室",
				"世纪园1号附近", ""));
		polstation.add(new Info("13", 32.013199, 120.834890, "", "任港社区警务室",
				"", ""));
		polstation.add(new Info("13", 32.018867, 120.837738, "", "南通港社区警务室",
				"人民西路市民学校附近", ""));
		polstation.add(new Info("13", 32.026769, 120.851549, "", "城港社区警务室",
				"瑞丰花园(南二门)附近", ""));
		polstation.add(new Info("13", 32.017466, 120.845342, "", "大庆社区警务室",
				"外环西路景华城5幢127室", ""));
		polstation.add(new Info("13", 32.029325, 120.853166, "", "黎明社区警务室",
				"阳光花园(孩儿巷北路)附近", ""));
		polstation.add(new Info("13", 32.021492, 120.854900, "", "弘运社区警务室",
				"人民西路47号附近", ""));
		polstation.add(new Info("13", 32.008855, 120.843685, "", "中远社区警务室",
				"外滩小区15幢", ""));
		polstation.add(new Info("13", 32.037448, 120.861584, "", "百花村社区警务室",
				"濠西路126号", ""));
		polstation.add(new Info("13", 32.027486, 120.912309, "", "生建校北村中心警务室",
				"外环东路86号", ""));
		polstation.add(new Info("13", 32.047623, 120.912017, "", "运河村社区警务室",
				"外环东路105号", ""));
		polstation.add(new Info("13", 32.037572, 120.900397, "", "中心村社区警务室",
				"五一路100号附近", ""));
		polstation.add(new Info("13", 32.036623, 120.891953, "", "新桥联合村中心警务室",
				"新桥北村附32", ""));
		polstation.add(new Info("13", 32.040262, 120.882552, "", "郭里头村社区警务室\t",
				"", ""));
		polstation.add(new Info("13", 32.036918, 120.871126, "", "城北城东村中心警务室",
				"钟秀中路89号", ""));
		polstation.add(new Info("13", 32.026897, 120.911294, "", "校西村社区警务室",
				"钟秀街道", ""));
		polstation.add(new Info("13", 32.013143, 120.910607, "", "鲍家桥警务室",
				"", ""));
		polstation.add(new Info("13", 32.018998, 120.911968, "", "三里墩警务室",
				"", ""));
		polstation.add(new Info("13", 32.002973, 120.884022, "", "厂北警务室",
				"", ""));
		polstation.add(new Info("13", 31.990931, 120.885464, "", "厂南警务室",
				"", ""));
		polstation.add(new Info("13", 31.993480, 120.900538, "", "五一警务室",
				"", ""));
		polstation.add(new Info("13", 31.971175, 120.892786, "", "城山社区警务室",
				"山家园东大门", ""));
		polstation.add(new Info("13", 31.990210, 120.870706, "", "洪江社区警务室",
				"狼山镇街道", ""));
		polstation.add(new Info("13", 31.959982, 120.905219, "", "剑山村警务室",
				"长江南路102，狼山客运站对面", ""));
		polstation.add(new Info("13", 31.950466, 120.909980, "", "狼山村社区警务室",
				"长江南路附近", ""));
		polstation.add(new Info("13", 32.000197, 120.904312, "", "果园警务室",
				"外环东路111", ""));
		polstation.add(new Info("13", 32.020245, 120.894539, "", "紫荆花社区警务室",
				"学田苑81号楼附近", ""));
		polstation.add(new Info("13", 32.022216, 120.890842, "", "学田北苑警务室",
				"上海城隍庙小吃附近", ""));
		polstation.add(new Info("13", 32.018663, 120.891327, "", "学田社区警务室",
				"", ""));
		polstation.add(new Info("13", 32.013605, 120.848545, "", "新西社区警务室",
				"任港路44号飞越百度文化广场内", ""));
		polstation.add(new Info("13", 32.005709, 120.849861, "", "虹西社区警务室",
				"虹西社区管理服务中心", ""));
		polstation.add(new Info("13", 32.004415, 120.870697, "", "跃龙社区警务室",
				"光明东村4\t", ""));
		polstation.add(new Info("13", 32.002459, 120.853957, "", "虹南社区警务室",
				"虹桥东村社区公共服务中心", ""));
		polstation.add(new Info("13", 32.006141, 120.856189, "", "虹东社区警务室",
				"虹桥新村89幢东侧", ""));
		polstation.add(new Info("13", 32.007190, 120.867090, "", "光明社区警务室",
				"光明新村2幢", ""));
		polstation.add(new Info("13", 32.013884, 120.865662, "", "桃坞社区警务室",
				"新桃园附近", ""));
		polstation.add(new Info("13", 32.011301, 120.863277, "", "青年社区警务室",
				"青年新村附26栋", ""));
		polstation.add(new Info("13", 32.005694, 120.849856, "", "虹桥社区警务室",
				"虹西社区居民委员会", ""));
		polstation.add(new Info("13", 32.013138, 120.879990, "", "新东社区警务室",
				"新建路新村33栋", ""));
		polstation.add(new Info("13", 32.013153, 120.880026, "", "启秀警务室",
				"启秀花苑1栋", ""));
		polstation.add(new Info("13", 32.009207, 120.884684, "", "文峰社区警务室",
				"青年东路50", ""));
		polstation.add(new Info("13", 32.001858, 120.875059, "", "朝晖警务室",
				"朝晖花苑西大门", ""));
		polstation.add(new Info("13", 32.006570, 120.889683, "", "八厂社区警务室",
				"易家桥新村附53号", ""));
		polstation.add(new Info("13", 32.006612, 120.875930, "", "城南社区警务室",
				"城南新村28幢附近", ""));
		polstation.add(new Info("13", 32.009732, 120.888044, "", "易家桥社区警务室",
				"易家桥新村10幢", ""));
		polstation.add(new Info("13", 32.031005, 120.862918, "", "华侨社区警务室",
				"濠北路58号附近", ""));
		polstation.add(new Info("13", 32.035306, 120.870194, "", "北濠桥东村警务室",
				"北濠桥东村50", ""));
		polstation.add(new Info("13", 32.037456, 120.861584, "", "百花社区警务室",
				"濠西路126号附近", ""));
		polstation.add(new Info("13", 32.028552, 120.860825, "", "濠西园社区警务室",
				"濠西园48号楼", ""));
		polstation.add(new Info("13", 32.020929, 120.875561, "", "濠城社区警务室",
				"环城南路12号附近", ""));
		polstation.add(new Info("13", 32.020627, 120.868698, "", "濠阳社区警务室",
				"西南营冯旗杆巷路口附近", ""));
		polstation.add(new Info("13", 32.020064, 120.860263, "", "起凤社区警务室",
				"花木路1号\t", ""));
		polstation.add(new Info("13", 32.022643, 120.860663, "", "颐和社区警务室",
				"江苏省南通市崇川区万象西园8号楼", ""));
		polstation.add(new Info("13", 32.042777, 120.804923, "", "芦泾港村警务室",
				"永兴街道芦泾港村17组25号", ""));
		polstation.add(new Info("13", 32.029933, 120.824034, "", "曙光村警务室",
				"越江路40号附", ""));
		polstation.add(new Info("13", 32.025636, 120.819475, "", "东港社区村警务室",
				"越江路87号附近", ""));
		polstation.add(new Info("13", 32.049802, 120.830807, "", "永兴佳园警务室",
				"长平路附近", ""));
		polstation.add(new Info("13", 32.038696, 120.835806, "", "节制闸社区警务室",
				"外环北路851", ""));
		polstation.add(new Info("13", 32.055108, 120.817593, "", "窑墩坝村警务室",
				"富民路1号", ""));
		polstation.add(new Info("13", 32.040306, 120.810892, "",
				"永兴国际车城警务室", "城港路187号", ""));
		polstation.add(new Info("13", 32.031303, 120.832685, "", "越江新村警务室",
				"船闸西路5号附近", ""));
		polstation.add(new Info("13", 32.036736, 120.828283, "", "永兴村警务室",
				"城港路28号", ""));
		polstation.add(new Info("13", 32.058508, 120.747072, "", "九圩港村警务室",
				"沿江公路附近", ""));
		polstation.add(new Info("13", 32.055536, 120.777197, "", "八一村警务室",
				"港闸路6-1", ""));
		polstation.add(new Info("13", 32.047005, 120.787523, "", "爱国村警务室",
				"城港路269号", ""));
		polstation.add(new Info("13", 32.050563, 120.778136, "", "龙潭警务室",
				"城港路387", ""));
		polstation.add(new Info("13", 32.040983, 120.767091, "",
				"天生港泽生社区警务室", "泽生街附近", ""));
		polstation.add(new Info("13", 32.069581, 120.795019, "", "国庆警务室",
				"碳素路18号国庆村村委会内", ""));
		polstation.add(new Info("13", 32.053428, 120.769422, "", "新闸村警务室",
				"天生路附近", ""));
		polstation.add(new Info("13", 32.074565, 120.796290, "", "五星村警务室",
				"城北大道辅路附近", ""));
		polstation.add(new Info("13", 32.074458, 120.779851, "", "福利村警务室",
				"南通市港闸区", ""));
		polstation.add(new Info("13", 32.063546, 120.812486, "", "白龙庙村警务室",
				"南通市港闸区", ""));
		polstation.add(new Info("13", 32.075108, 120.823607, "", "公园社区警务室",
				"公园二村附近", ""));
		polstation.add(new Info("13", 32.054790, 120.845068, "", "闸东社区警务室",
				"长泰路与永怡路的和谐怡园佳苑31幢的2楼", ""));
		polstation.add(new Info("13", 32.057399, 120.842485, "", "花墙社区警务室",
				"和谐江景新苑24", ""));
		polstation.add(new Info("13", 32.054790, 120.844758, "", "高店社区警务室",
				"和谐怡园佳苑32", ""));
		polstation.add(new Info("13", 32.069532, 120.809244, "", "西洋桥社区警务室",
				"西市街148号附近", ""));
		// This entry and the next share identical coordinates and address, and the list keeps both
		// because nothing deduplicates on position or name.
		polstation.add(new Info("13", 32.062047, 120.868977, "", "长岸社区警务室",
				"南通火车站南首", ""));
		polstation.add(new Info("13", 32.062047, 120.868977, "", "尖沟头社区警务室",
				"南通火车站南首", ""));
		polstation.add(new Info("13", 32.055701, 120.857173, "", "怡园社区警务室",
				"港闸区长岸路南、光跃河北、新农河东", ""));
		polstation.add(new Info("13", 32.064824, 120.808020, "", "疏航桥社区警务室",
				"南通市港闸区", ""));
		polstation.add(new Info("13", 32.076474, 120.822476, "", "新园社区警务室",
				"幸余路附近", ""));
		polstation.add(new Info("13", 32.065122, 120.819198, "", "大南社区警务室",
				"唐闸大桥下", ""));
		polstation.add(new Info("13", 32.071930, 120.814909, "", "闸港桥社区警务室",
				"南通市港闸区", ""));
		polstation.add(new Info("13", 32.048363, 120.854160, "", "横河社区警务室",
				"外环北路750号", ""));
		polstation.add(new Info("13", 32.325260, 120.659964, "", "新华社区警务室",
				"南通市港闸区", ""));
		polstation.add(new Info("13", 32.075364, 120.922570, "", "西安桥警务室",
				"南通市港闸区", ""));
		polstation.add(new Info("13", 32.077655, 120.899030, "", "费桥警务室",
				"南通市港闸区", ""));
		polstation.add(new Info("13", 32.073972, 120.906365, "", "袁桥警务室",
				"南通市港闸区", ""));
		polstation.add(new Info("13", 32.047762, 120.884118, "", "桥北村警务室",
				"江苏省南通市港闸区", ""));
		polstation.add(new Info("13", 32.056362, 120.876756, "", "秦灶村警务室",
				"秦灶街道秦灶村村民委员会", ""));
		polstation.add(new Info("13", 32.070560, 120.886188, "", "秦北村警务室",
				"工农北路498号秦灶街道秦北村村部", ""));
		polstation.add(new Info("13", 32.047701, 120.894183, "",
				"桥东村居委会社区警务室", "二号桥北首", ""));
		polstation.add(new Info("13", 32.054442, 120.903045, "", "八里庙警务室",
				"富美路附近", ""));
		polstation.add(new Info("13", 32.089579, 120.808065, "", "河口村警务室",
				"河口村村委会内", ""));
		polstation.add(new Info("13", 32.094642, 120.784839, "", "集成村社区警务室",
				"", ""));
		polstation.add(new Info("13", 32.112845, 120.826758, "", "长路村警务室",
				"长路村村委会内", ""));
		polstation.add(new Info("13", 32.116962, 120.803451, "", "树北村社区警务室",
				"亭平路附近", ""));
		polstation.add(new Info("13", 32.108265, 120.807327, "",
				"五里树村社区警务室", "陈桥街道中心区域", ""));
		polstation.add(new Info("13", 32.113380, 120.789244, "", "育爱村社区警务室",
				"陈桥街道育爱村村民委员会", ""));
		polstation.add(new Info("13", 32.124722, 120.822530, "", "葆华村社区警务室",
				"陈桥街道的东北部", ""));
		polstation.add(new Info("13", 32.140465, 120.823990, "",
				"陈桥北村社区警务室", "九港南案", ""));
		polstation.add(new Info("13", 32.108261, 120.807344, "", "陈桥村社区警务室",
				"陈桥街道五里树村十组", ""));
		polstation.add(new Info("13", 31.925683, 120.938887, "", "富民警务室",
				"温州路富民新村西门", ""));
		polstation.add(new Info("13", 31.945590, 120.926154, "", "民主警务室",
				"星湖大道民主新村东大门", ""));
		polstation.add(new Info("13", 31.923170, 120.943797, "", "富新警务室",
				"", ""));
		polstation.add(new Info("13", 31.935750, 120.949878, "", "四海家园警务室",
				"复兴路四海家园南门东侧", ""));
		polstation.add(new Info("13", 31.966886, 120.928656, "", "沈军警务室",
				"通富路47号(通富路西，南通大学向东500米)", ""));
		polstation.add(new Info("13", 31.914753, 120.965235, "", "星盛警务室",
				"通盛大道东、振兴路南", ""));
		polstation.add(new Info("13", 31.914443, 120.958089, "", "通盛警务室",
				"\t新开河东、振兴路南通盛花园56幢101室", ""));
		polstation.add(new Info("13", 31.920581, 120.949443, "", "新开苑警务室",
				"上海路新开苑20幢楼楼下", ""));
		polstation.add(new Info("13", 31.913570, 120.951514, "", "星海警务室",
				"瑞兴路282号附近", ""));
		polstation.add(new Info("13", 31.874106, 120.957281, "", "振华警务室",
				"南通市开发区江韵路振华佳苑大门口的职工家园旁边", ""));
		polstation.add(new Info("13", 31.960070, 120.978754, "", "竹行村警务室",
				"竹行街道", ""));
		polstation.add(new Info("13", 31.906378, 120.985964, "", "星辰花园警务室",
				"瑞兴路100号", ""));
		polstation.add(new Info("13", 31.888781, 121.017930, "", "大安村警务室",
				"竹行街道大安村村民委员会", ""));
		polstation.add(new Info("13", 31.900707, 121.007909, "", "竹东村警务室",
				"弘江公路附近", ""));
		polstation.add(new Info("13", 31.909669, 121.003157, "", "洞子港村警务室",
				"", ""));
		polstation.add(new Info("13", 31.925752, 121.003202, "", "神农村警务室",
				"", ""));
		polstation.add(new Info("13", 31.960070, 120.978750, "", "营房头村警务室",
				"小海街道", ""));
		polstation.add(new Info("13", 31.970623, 120.970634, "", "朝阳港村警务室",
				"小海街道定海村村民委员会", ""));

		// Last run, with logo "16". Its middle entry has an empty phone string, unlike its
		// neighbours.
		polstation
				.add(new Info("16", 32.006745, 120.932496, "",
						"南通市交巡警支队车管所", "青年东路299", "0513-89100000"));
		polstation.add(new Info("16", 32.037386, 120.821659, "",
				"南通市公安局车管所驻市场办证厅", "江苏省南通市港闸区g204兴泰路\t",
				""));
		polstation.add(new Info("16", 32.035316, 120.820630, "",
				"南通市公安局车管所摩托车检测线", "浩东路23号", "0513-85552101"));
	}

	/**
	 * Leaves the strings null and both coordinates 0.0 until the setters run, so a record built
	 * this way differs from the list entries, which never hold null.
	 */
	public Info() {
	}

	/**
	 * Argument order matters because both coordinates are doubles and several fields are strings:
	 * the compiler cannot catch a swapped latitude and longitude, or a swapped name and address.
	 * Every built-in entry follows the order logo, latitude, longitude, URL, name, address, phone.
	 */
	public Info(String logo, double latitude, double longitude, String virurl,
			String name, String address, String phonenum) {
		this.logo = logo;
		this.latitude = latitude;
		this.longitude = longitude;
		this.virurl = virurl;
		this.name = name;
		this.address = address;
		this.phonenum = phonenum;
	}

	/**
	 * Returns the raw logo string. For list entries this is one of the four values used in the
	 * static initializer, never null.
	 */
	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	/**
	 * Returns the stored latitude. For the no-argument constructor this is 0.0 until setLatitude
	 * runs.
	 */
	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	/**
	 * Returns the stored longitude. For the no-argument constructor this is 0.0 until setLongitude
	 * runs.
	 */
	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * Reads the virurl field. For every built-in entry the result is an empty string.
	 */
	public String getVirUrl() {
		return virurl;
	}

	public void setVirUrl(String virurl) {
		this.virurl = virurl;
	}

	/**
	 * Returns the name exactly as stored, including any trailing tab present in the literal.
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * May return an empty string for list entries whose address literal was "", so display code
	 * cannot rely on a non-empty result.
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * The only way to change the address after construction. It writes the address field and keeps
	 * the value unchanged, with no trimming.
	 */
	public void setaAdress(String address) {
		this.address = address;
	}

	/**
	 * Returns the raw phone text. It is empty for every entry with logo "13" and may contain a
	 * semicolon, a tab or trailing spaces for others.
	 */
	public String getPhoneNum() {
		return phonenum;
	}

	/**
	 * Stores the phone text as given. Nothing here validates the format or splits several numbers
	 * apart.
	 */
	public void setPhoneNum(String phoneNum) {
		this.phonenum = phoneNum;
	}
}
