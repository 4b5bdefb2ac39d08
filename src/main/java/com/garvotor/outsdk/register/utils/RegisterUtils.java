/*
 * Static constants and helpers for account registration: numeric result codes, two HTML text
 * pages, input checks for names, e-mail addresses, Chinese text and weak passwords, and builders
 * for signed request URLs. Each URL builder hashes and URL-encodes the plain password, derives a
 * device id through getGuid, collects request parameters in a map and passes that map with a key
 * to QucIntfUtil.getPassortUrl. getGuid, getDigitalSignatureSign and both builders share one step:
 * Utils.getHash, then UTF-8 URL encoding, then lowercasing. No field changes after class loading,
 * so the methods can be called in any order.
 */
package com.garvotor.outsdk.register.utils;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;

import com.garvotor.outsdk.qucintf.QucIntfUtil;
import com.garvotor.outsdk.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.security.SecureRandom;
import java.util.regex.Pattern;

/**
 * Every member is static and every field final, so no call leaves state behind for another.
 */
public class RegisterUtils {

	/**
	 * Used with Pattern.matches, which must match the whole input; the plus makes an empty name
	 * fail, and only ASCII letters and digits pass.
	 */
	private static final String REGIST_NAME_REGEX = "[a-z0-9A-Z]+";
	private static final String REGIST_EMAIL_REGEX = "^(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w{2,3}){1,3})$";
	private static final String TAG = "RegisterUtils";
	/**
	 * Ends at the equals sign of the rand_code query parameter, so a value has to be appended to
	 * form a complete request address.
	 */
	public final static String REG_SMS_URL = "http://openapi.360.cn/internal/check_is_mobile_register_succ.json?rand_code=";
	public final static String REG_SMS_NUMBER = "10690133601";
	/**
	 * The values 9997 to 9999 match none of the result codes declared below, so all of them can be
	 * told apart in a single switch.
	 */
	public final static int REG_SMS_SIM_ERROR = 9998;
	public final static int REG_SMS_LOCAL_NETWORK_ERROR = 9997;
	public final static int REG_SMS_ERROR_CODE = 9999;
	/**
	 * Uses the same units as REG_REQUEST_DURATION; at 5000 against 60000, twelve such intervals
	 * fill one request period.
	 */
	public final static int REG_LOOP_DURATION = 5000;
	// 循环一次的请求时间，60秒
	public final static int REG_REQUEST_DURATION = 60000;

	/**
	 * 验证码错误
	 */
	public final static int REG_VERIFY_ERROR = 5011;
	/**
	 * 参数为空
	 */
	public final static int REG_MISSING_PARAMS = 101;
	/**
	 * 帐号类型错误
	 */
	public final static int REG_ACCOUNT_TYPE = 1033;

	/**
	 * 帐号不合法
	 */
	public final static int REG_ACCOUNT_INVALID = 1035;
	/**
	 * 邮箱名称长度超过系统限制
	 */
	public final static int REG_NAME_TOO_LONG = 231;
	/**
	 * 邮箱格式不正确，含有非法字符
	 */
	public final static int REG_MAIL_FORMAT = 232;
	/**
	 * 邮箱帐号已注册
	 */
	public final static int REG_QID_USED = 237;
	/**
	 * 含有敏感词汇,例如MDW,mdw,php,网站等信息
	 */
	public final static int REG_NAME_INVALID = 225;
	/**
	 * 用户名被占用,不可以使用
	 */
	public final static int REG_NAME_USED = 213;
	/**
	 * 用户名空闲，可以使用
	 */
	public final static int REG_NAME_VACANT = 215;
	/**
	 * 手机号被占用,不可以使用
	 */
	public final static int REG_ACCOUNT_USED = 1037;
	/**
	 * 手机号空闲，可以使用
	 */
	public final static int REG_ACCOUNT_VACANT = 1030;
	/**
	 * 帐号长度不正确
	 */
	public final static int REG_ACCOUNT_LENGTH = 1034;
	/**
	 * 密码复杂度低
	 */
	public final static int REG_PWD_SECURITY = 1070;
	/**
	 * 密码不符合要求
	 */
	public final static int REG_PWD_INVALID = 1060;
	/**
	 * 需要验证码输入
	 */
	public final static int REG_VERIFY_NEED = 5010;
	/**
	 * 指纹中的summary丢失或非法调用接口
	 */
	public final static int REG_REQ_SOURCE = 1250;
	/**
	 * 指纹解密失败
	 */
	public final static int REG_ENCRYPTION_INVALID = 1251;
	/**
	 * 指纹错误,imei错误
	 */
	public final static int REG_MID_INVALID = 1252;
	/**
	 * 接口调用失败
	 */
	public final static int REG_FAIL = 1;
	/**
	 * 接口调用成功
	 */
	public final static int REG_OK = 0;
	/*
	 * 指纹中的appkey丢失或参数丢失
	 */
	public final static int REG_INVALID_REQUEST = 5012;

	/**
	 * 系统错误
	 */
	public final static int REG_SYS_ERR_PLS_TRY_AGAIN = 100;
	/**
	 * 系统升级提示
	 */
	public final static int REG_SYS_MAINTENANCE = 103;
	/**
	 * 系统升级提示
	 */
	public final static int REG_SYS_UPDATING_PLS_TRY_LATER = 102;
	
	/**
	 * A complete HTML page with inline styles and a relative file-list link, joined from literal
	 * pieces at compile time into one constant.
	 */
	public final static String URER_EXPERIENCE = "<html xmlns=\"http://www.w3.org/TR/REC-html40\"><head><link rel=File-List href=\"360体验改进计划.files/filelist.xml\"></head><body lang=ZH-CN link=blue vlink=purple style='tab-interval:21.0pt;text-justify-trim:punctuation'> <div class=WordSection1 style='layout-grid:15.6pt'><p style='line-height:18.0pt'><span style='font-size:9.0pt;color:#666666'>欢迎您加入“360登录支付SDK用户体验改进计划”，为了改善产品的用户体验，360会根据需要对产品的各功能使用情况进行统计，我们可以通过分析统计数据持续不断地提升产品操作体验、 运行性能，改善功能设计等。在统计时，我们只 对360产品相关的内容进行统计，绝不涉及用户的个人隐私数据。</span></p><strong><span"
			+ "style='font-size:9.0pt;font-family:宋体;mso-bidi-font-family:宋体;color:#666666'>产品使用效果统计</span></strong><p style='line-height:18.0pt'><span style='font-size:9.0pt;color:#666666'>为最大化地满足大多数用户的主要需求，我们会持续改善产品功能，因此我们需要了解产品在不同类型手机、不同系统版本、不同网络环境下的使用效果和产品每个功能的使用量，以便我们能 够对产品质量、产品功能重要性等方面做出正确判断，进而指导我们调整产品研发的优先级。在 此过程中，需要用户提供手机的国际移动设备身份码（IMEI）、手机型号、手机系统版本号、系 统编号、系统ID号、屏幕分辨率、上网类型以及产品各功能的使用次数，其内容并不会涉及用户个人隐私数据。 例如通过统计，发现在某一类型手机中用户使 用A功能的次数于少于其他类型手机，那么我们会针对这一情况进行分析，快速改进A功能与手机类型的适配，让用户有更好的使用体验。</span></p><strong><span"
			+ "style='font-size:9.0pt;font-family:宋体;mso-bidi-font-family:宋体;color:#666666'>用户体验改进计划范围</span></strong><p style='line-height:18.0pt'><span style='font-size:9.0pt;color:#666666'>我们希望通过对这些信息分析，尽最大的努力提 升360登录支付SDK的易用性、稳定性、实用性。 具体包括：</span></p><p style='line-height:18.0pt'><span lang=EN-US style='font-size:9.0pt;color:#666666'>1) 提供给用户快速，稳定的登录、支付服务；</span></p><p style='line-height:18.0pt'><span lang=EN-US style='font-size:9.0pt;color:#666666'>2) 保证用户成功的安装、更新、使用登录支付SDK；</span></p><p style='line-height:18.0pt'><span lang=EN-US style='font-size:9.0pt;color:#666666'>3) 提升360登录支付SDK的易用性，使用户操作更简便流畅；</span></p><p style='line-height:18.0pt'><span lang=EN-US style='font-size:9.0pt;color:#666666'>4) 提供360登录支付SDK在不同手机环境中的稳定性、兼容性、美观度和功能体验等。</span></p><strong><span"
			+ "style='font-size:9.0pt;font-family:宋体;mso-bidi-font-family:宋体;color:#666666'>参加用户体验改进计划不会侵犯您的隐私</span></strong><p style='line-height:18.0pt'><span style='font-size:9.0pt;color:#666666'>360公司严格遵守遵照国家有关的法律法规，本计划对相关数据信息的收集是完全匿名的，同时我们不会将收集的信息与其他任何个人信息进行匹配存储。我们仅为了提高软件对用户的服务质量和效率而收集相关信息，并将这些信息用于努力改善软件体验，绝不会据此向您推送任何与软件和服务无关的信息。我们将对这些信息严格保密，不会提供给任何第三方公司。</span></p><strong><span"
			+ "style='font-size:9.0pt;font-family:宋体;mso-bidi-font-family:宋体;color:#666666'>确认加入“360登录支付SDK用户体验改进计划”</span></strong><p style='line-height:18.0pt'><span style='font-size:9.0pt;color:#666666'>可以在注册协议界面通过勾选“加入用户体验改进计划”选项调整为“开启”，表示您选择参与了360登录支付SDK用户体验改进计划。</span></p><strong><span"
			+ "style='font-size:9.0pt;font-family:宋体;mso-bidi-font-family:宋体;color:#666666'>退出计划</span></strong><p style='line-height:18.0pt'><span style='font-size:9.0pt;color:#666666'>根据您的意愿，自由设定是否加入“360登录支付SDK用户体验改进计划”，可以在注册协议界面通过取消勾选“加入用户体验改进计划”项的选择调整为“关闭”即可退出计划。</span></p><p style='line-height:18.0pt'><span style='font-size:9.0pt;color:#666666'>根据产品的发展，360公司可能会对360登录支付SDK用户体验改进计划进行修改，我们会通过公告的方式告知，以便及时通知到用户。如果您选择继续使用我们的服务，即表示您同意接受这些修改。</span></p></div></body></html>";
	
	/**
	 * The service agreement page, kept the same way as URER_EXPERIENCE: one compile-time constant
	 * of HTML with inline styles.
	 */
	public final static String URER_PROTOCOL = "<html xmlns=\"http://www.w3.org/TR/REC-html40\"><head><link rel=File-List href=\"360用户服务协议.files/filelist.xml\"></head><body lang=ZH-CN link=blue vlink=purple style='tab-interval:21.0pt;text-justify-trim:punctuation'><div class=WordSection1 style='layout-grid:15.6pt'><p style='line-height:18.0pt'><span style='font-size:9.0pt;color:#666666'>请务必认真阅读和理解本《用户服务协议》（以下简称《协议》）中规定的所有权利和限制。除非您接受本《协议》条款，否则您无权注册、登录或使用本协议所涉及的相关服务。您一旦注册、登录、使用或以任何方式使用本《协议》所涉及的相关服务的行为将视为对本《协议》的接受，即表示您同意接受本《协议》各项条款的约束。如果您不同意本《协议》中的条款，请不要注册、登录或使用本《协议》相关服务。本《协议》是用户与北京奇虎科技有限公司（下称“奇虎<span lang=EN-US>360</span>”）之间的法律协议。<span lang=EN-US><o:p></o:p></span></span></p><p style='line-height:18.0pt'><strong><span lang=EN-US style='font-size:9.0pt;font-family:宋体;mso-bidi-font-family:宋体;color:#666666'>1.</span></strong><strong><span"
			+ "style='font-size:9.0pt;font-family:宋体;mso-bidi-font-family:宋体;color:#666666'>服务内容</span></strong><span"
			+ "class=apple-converted-space><span lang=EN-US style='font-size:9.0pt;color:#666666'>&nbsp;</span></span><span"
			+ "lang=EN-US style='font-size:9.0pt;color:#666666'><br>1.1</span><span class=GramE><span style='font-size:9.0pt;color:#666666'>奇虎</span></span><span"
			+ "lang=EN-US style='font-size:9.0pt;color:#666666'>360</span><span"
			+ "style='font-size:9.0pt;color:#666666'>为<span lang=EN-US>360</span>安全中心网站（网址：</span><span"
			+ "lang=EN-US><a href=\"http://www.360.cn/\" target=\"_blank\"><span style='font-size:9.0pt;color:#000099'>www.360.cn</span></a></span><span style='font-size:9.0pt;color:#666666'>，以下简称“<span lang=EN-US>360</span>”）的所有者及经营者，完全按照其发布的服务条款和操作规则提供基于互联网以及移动互联网的相关服务（以下简称“网络服务”）<span"
			+ "lang=EN-US>360</span>网络服务的具体内容由<span lang=EN-US>360</span>根据实际情况提供，包括但不限于我的<span"
			+ "lang=EN-US>360</span>等。<span class=apple-converted-space><span lang=EN-US>&nbsp;</span></span><span"
			+ "lang=EN-US><br>1.2</span>您一旦注册成功成为用户，您将得到一个密码和账号，您需要对自己在帐户中的所有活动和事件负全责。如果由于您的过失导致您的账号和密码脱离您的控制，则由此导致的针对您、<span"
			+ "lang=EN-US>360</span>或任何第三方造成的损害，您将承担全部责任。<span lang=EN-US><br>1.3</span>用户理解并接受，奇虎<span lang=EN-US>360</span>仅提供相关的网络服务，除此之外与相关网络服务有关的设备（如个人电脑、手机、及其他与接入互联网或移动互联网有关的装置）及所需的费用（如为接入互联网而支付的电话费及上网费、为使用移动网而支付的手机费）均应由用户自行负担。<span"
			+ "lang=EN-US><o:p></o:p></span></span></p><p style='line-height:18.0pt'><strong><span lang=EN-US style='font-size:9.0pt;font-family:宋体;mso-bidi-font-family:宋体;color:#666666'>2.</span></strong><strong><span"
			+ "style='font-size:9.0pt;font-family:宋体;mso-bidi-font-family:宋体;color:#666666'>用户使用规则</span></strong><span"
			+ "class=apple-converted-space><span lang=EN-US style='font-size:9.0pt;color:#666666'>&nbsp;</span></span><span"
			+ "lang=EN-US style='font-size:9.0pt;color:#666666'><br>2.1</span><span style='font-size:9.0pt;color:#666666'>用户在申请<span class=GramE>使用奇虎</span><span"
			+ "lang=EN-US>360</span>网络服务时，必须<span class=GramE>向奇虎</span><span lang=EN-US>360</span>提供准确的个人资料，如个人资料有任何变动，必须及时更新。因用户提供个人资料不准确、不真实而引发的一切后果由用户承担。<span"
			+ "lang=EN-US><br>2.2</span>用户不应将其<span class=GramE>账号</span>、密码转让、出借或以任何脱离用户控制的形式交由他人使用。如用户发现其<span"
			+ "class=GramE>账号</span>遭他人非法使用，应立即<span class=GramE>通知奇虎</span><span lang=EN-US>360</span>。因黑客行为或用户的保管疏忽导致<span"
			+ "class=GramE>账号</span>、密码遭他人非法使用，<span class=GramE>奇虎</span><span lang=EN-US>360</span>不承担任何责任。<span"
			+ "lang=EN-US><br>2.3</span>用户应当为自身注册<span class=GramE>帐户</span>下的一切行为负责，因用户行为而导致的用户自身或其他任何第三方的任何损失或损害，<span"
			+ "class=GramE>奇虎</span><span lang=EN-US>360</span>不承担责任。<span lang=EN-US><br>2.4</span>用户理解并接受我<span class=GramE>喜欢网</span>提供的服务中可能包括广告，用户同意在使用过程中<span"
			+ "class=GramE>显示奇虎</span><span lang=EN-US>360</span>和第三<span class=GramE>方供应</span>商、合作伙伴提供的广告。<span"
			+ "lang=EN-US><br>2.5</span>用户在<span class=GramE>使用奇虎</span><span lang=EN-US>360</span>网络服务过程中，必须遵循以下原则：<span"
			+ "lang=EN-US><br>2.5.1</span>遵守中国有关的法律和法规；<span lang=EN-US><br>2.5.2</span>遵守所有与网络服务有关的网络协议、规定和程序；<span lang=EN-US><br>2.5.3</span>不得为任何非法目的而使用网络服务系统；<span lang=EN-US><br>2.5.4</span>不得<span class=GramE>利用奇虎</span><span lang=EN-US>360</span>网络服务系统进行任何可能对互联网或移动<span"
			+ "class=GramE>网正常</span>运转造成不利影响的行为；<span lang=EN-US><br>2.5.5</span>不得<span class=GramE>利用奇虎</span><span lang=EN-US>360</span>提供的网络服务上传、展示或传播任何虚假的、骚扰性的、中伤他人的、辱骂性的、恐吓性的、庸俗淫秽的或其他任何非法的信息资料；<span"
			+ "lang=EN-US><br>2.5.6</span>不得<span class=GramE>侵犯奇虎</span><span lang=EN-US>360</span>和其他任何第三方的专利权、著作权、商标权、名誉权或其他任何合法权益；<span"
			+ "lang=EN-US><br>2.5.7</span>不得<span class=GramE>利用奇虎</span><span lang=EN-US>360</span>网络服务系统进行任何<span"
			+ "class=GramE>不利于奇虎</span><span lang=EN-US>360</span>的行为；<span lang=EN-US><br>2.5.8</span>如发现任何非法使用用户<span class=GramE>账号</span>或<span class=GramE>账号</span>出现安全漏洞的情况，应立即<span"
			+ "class=GramE>通告奇虎</span><span lang=EN-US>360</span>。<span lang=EN-US><br>2.6</span>如用户在使用网络服务时违反任何上述规定，<span class=GramE>奇虎</span><span lang=EN-US>360</span>或其授权的人有权要求用户改正或直接采取一切必要的措施（包括但不限于更改或删除用户收藏的内容等、暂停或终止用户使用网络服务的权利）以减轻用户不当行为造成的影响。<span"
			+ "lang=EN-US><o:p></o:p></span></span></p><p style='line-height:18.0pt'><strong><span lang=EN-US style='font-size:9.0pt;font-family:宋体;mso-bidi-font-family:宋体;color:#666666'>3.</span></strong><strong><span"
			+ "style='font-size:9.0pt;font-family:宋体;mso-bidi-font-family:宋体;color:#666666'>服务变更、中断或终止</span></strong><span"
			+ "class=apple-converted-space><span lang=EN-US style='font-size:9.0pt;color:#666666'>&nbsp;</span></span><span"
			+ "lang=EN-US style='font-size:9.0pt;color:#666666'><br>3.1</span><span style='font-size:9.0pt;color:#666666'>鉴于网络服务的特殊性，用户<span"
			+ "class=GramE>同意奇虎</span><span lang=EN-US>360</span>有权根据业务发展情况随时变更、中断或终止部分或全部的网络服务而无需通知用户，也无需对任何用户或任何第三方承担任何责任；<span"
			+ "lang=EN-US><br>3.2</span>用户理解，<span class=GramE>奇虎</span><span lang=EN-US>360</span>需要定期或不定期地对提供网络服务的平台（如互联网网站、移动网络等）或相关的设备进行检修或者维护，如因此类情况而造成网络服务在合理时间内的中断，<span"
			+ "class=GramE>奇虎</span><span lang=EN-US>360</span>无需为此承担任何责任，<span class=GramE>但奇虎</span><span"
			+ "lang=EN-US>360</span>应尽可能事先进行通告。<span class=apple-converted-space><span"
			+ "lang=EN-US>&nbsp;</span></span><span lang=EN-US><br>3.3</span>如发生下列任何一种情形，<span class=GramE>奇虎</span><span lang=EN-US>360</span>有权随时中断或终止向用户提供本《协议》项下的网络服务（包括收费网络服务）而无需对用户或任何第三方承担任何责任：<span"
			+ "lang=EN-US><br>3.3.1</span>用户提供的个人资料不真实；<span lang=EN-US><br>3.3.2</span>用户违反本《协议》中规定的使用规则。<span lang=EN-US><o:p></o:p></span></span></p><p style='line-height:18.0pt'><strong><span lang=EN-US style='font-size:9.0pt;font-family:宋体;mso-bidi-font-family:宋体;color:#666666'>4.</span></strong><strong><span"
			+ "style='font-size:9.0pt;font-family:宋体;mso-bidi-font-family:宋体;color:#666666'>知识产权</span></strong><span"
			+ "class=apple-converted-space><span lang=EN-US style='font-size:9.0pt;color:#666666'>&nbsp;</span></span><span"
			+ "lang=EN-US style='font-size:9.0pt;color:#666666'><br>4.1 360</span><span style='font-size:9.0pt;color:#666666'>提供的网络服务中包含的任何文本、图片、图形、音频和<span"
			+ "lang=EN-US>/</span>或视频资料均受版权、商标和<span lang=EN-US>/</span>或其它财产所有权法律的保护，未经相关权利人同意，上述资料均不得用于任何商业目的。<span"
			+ "lang=EN-US><br>4.2 360</span>为提供网络服务而使用的任何软件（包括但不限于软件中所含的任何<span class=GramE>图象</span>、照片、动画、录像、录音、音乐、文字和附加程序、随附的帮助材料）的一切权利均属于该软件的著作权人，未经该软件的著作权人许可，用户不得对该软件进行反向工程（<span"
			+ "lang=EN-US>reverse engineer</span>）、反向编译（<span lang=EN-US>decompile</span>）或反汇编（<span"
			+ "lang=EN-US>disassemble</span>）。<span lang=EN-US><o:p></o:p></span></span></p><p style='line-height:18.0pt'><strong><span lang=EN-US style='font-size:9.0pt;font-family:宋体;mso-bidi-font-family:宋体;color:#666666'>5.</span></strong><strong><span"
			+ "style='font-size:9.0pt;font-family:宋体;mso-bidi-font-family:宋体;color:#666666'>隐私保护</span></strong><span"
			+ "class=apple-converted-space><span lang=EN-US style='font-size:9.0pt;color:#666666'>&nbsp;</span></span><span"
			+ "lang=EN-US style='font-size:9.0pt;color:#666666'><br>5.1</span><span style='font-size:9.0pt;color:#666666'>保护用户隐私<span class=GramE>是奇虎</span><span"
			+ "lang=EN-US>360</span>的一项基本政策，<span class=GramE>奇虎</span><span lang=EN-US>360</span>保证不对外公开或向第三方提供单个用户的注册资料及用户在使用网络服务时存储<span"
			+ "class=GramE>在奇虎</span><span lang=EN-US>360</span>的非公开内容，但下列情况除外：<span"
			+ "lang=EN-US><br>5.1.1</span>事先获得用户的明确授权；<span lang=EN-US><br>5.1.2</span>根据有关的法律法规要求；<span lang=EN-US><br>5.1.3</span>按照相关政府主管部门的要求；<span lang=EN-US><br>5.1.4</span>为维护社会公众的利益；<span lang=EN-US><br>5.1.5</span>为<span class=GramE>维护奇虎</span><span lang=EN-US>360</span>的合法权益。<span"
			+ "lang=EN-US><br>5.2</span><span class=GramE>奇虎</span><span lang=EN-US>360</span>可能会与第三方合作向用户提供相关的网络服务，在此情况下，如该第三方同意承担<span"
			+ "class=GramE>与奇虎</span><span lang=EN-US>360</span>同等的保护用户隐私的责任，<span"
			+ "class=GramE>则奇虎</span><span lang=EN-US>360</span>有权将用户的注册资料等提供给该第三方。<span"
			+ "class=apple-converted-space><span lang=EN-US>&nbsp;</span></span><span"
			+ "lang=EN-US><br>5.3</span>在不透露单个用户隐私资料的前提下，<span class=GramE>奇虎</span><span lang=EN-US>360</span>有权对整个用户数据库进行分析并对用户数据库进行商业上的利用。<span"
			+ "class=apple-converted-space><span lang=EN-US>&nbsp;</span></span><span"
			+ "lang=EN-US><br>5.4</span><span class=GramE>奇虎</span><span lang=EN-US>360</span>制定了以下四项隐私权保护原则，指导我们如何来处理产品中涉及到用户隐私权和用户信息等方面的问题：<span"
			+ "lang=EN-US><br></span>（<span lang=EN-US>1</span>） 利用我们收集的信息为用户提供有价值的产品和服务。<span lang=EN-US><br></span>（<span lang=EN-US>2</span>） 开发符合隐私权标准和隐私权惯例的产品。<span lang=EN-US><br></span>（<span lang=EN-US>3</span>） 将个人信息的收集透明化，并由权威第三方监督。<span lang=EN-US><br></span>（<span lang=EN-US>4</span>） 尽最大的努力保护我们掌握的信息。<span lang=EN-US><br></span>您可<span class=GramE>通过奇虎</span><span lang=EN-US>360</span>安全中心网站查看我们有关隐私保护的详细内容，网址为：</span><span"
			+ "lang=EN-US><a href=\"http://www.360.cn/privacy/index.html\" target=\"_blank\"><span"
			+ "style='font-size:9.0pt;color:#000099'>http://www.360.cn/privacy/index.html</span></a></span><span"
			+ "lang=EN-US style='font-size:9.0pt;color:#666666'><o:p></o:p></span></p><p style='line-height:18.0pt'><strong><span lang=EN-US style='font-size:9.0pt;font-family:宋体;mso-bidi-font-family:宋体;color:#666666'>6.</span></strong><strong><span"
			+ "style='font-size:9.0pt;font-family:宋体;mso-bidi-font-family:宋体;color:#666666'>免责声明</span></strong><span"
			+ "class=apple-converted-space><span lang=EN-US style='font-size:9.0pt;color:#666666'>&nbsp;</span></span><span"
			+ "lang=EN-US style='font-size:9.0pt;color:#666666'><br>6.1</span><span class=GramE><span style='font-size:9.0pt;color:#666666'>奇虎</span></span><span"
			+ "lang=EN-US style='font-size:9.0pt;color:#666666'>360</span><span class=GramE><span"
			+ "style='font-size:9.0pt;color:#666666'>不</span></span><span style='font-size:9.0pt;color:#666666'>担保网络服务一定能满足用户的要求，也<span class=GramE>不</span>担保网络服务不会中断，对网络服务的及时性、安全性、准确性也都不作担保。<span"
			+ "lang=EN-US><br>6.2</span><span class=GramE>奇虎</span><span lang=EN-US>360</span>不保证为向用户提供便利而设置的外部链接的准确性和完整性，同时，对于该等外部链接指向的<span"
			+ "class=GramE>不由奇虎</span><span lang=EN-US>360</span>实际控制的任何网页上的内容，<span"
			+ "class=GramE>奇虎</span><span lang=EN-US>360</span>不承担任何责任。<span lang=EN-US><br>6.3</span>对于因电信系统或互联网网络故障、计算机故障或病毒、信息损坏或丢失、计算机系统问题或其它任何不可抗力原因而产生损失，<span"
			+ "class=GramE>奇虎</span><span lang=EN-US>360</span>不承担任何责任，但将尽力减少因此而给用户造成的损失和影响。<span"
			+ "lang=EN-US><o:p></o:p></span></span></p><p style='line-height:18.0pt'><strong><span lang=EN-US style='font-size:9.0pt;font-family:宋体;mso-bidi-font-family:宋体;color:#666666'>7.</span></strong><strong><span"
			+ "style='font-size:9.0pt;font-family:宋体;mso-bidi-font-family:宋体;color:#666666'>法律及争议解决</span></strong><span"
			+ "class=apple-converted-space><span lang=EN-US style='font-size:9.0pt;color:#666666'>&nbsp;</span></span><span"
			+ "lang=EN-US style='font-size:9.0pt;color:#666666'><br>7.1</span><span style='font-size:9.0pt;color:#666666'>本协议适用中华人民共和国法律。<span"
			+ "lang=EN-US><br>7.2</span>因本协议引起的或与本协议有关的任何争议，各方应友好协商解决；协商不成的，任何一方均可将有关争议提交至北京仲裁委员会并按照其届时有效的仲裁规则仲裁；仲裁裁决是终局的，对各方均有约束力。<span"
			+ "lang=EN-US><o:p></o:p></span></span></p><p style='line-height:18.0pt'><strong><span lang=EN-US style='font-size:9.0pt;font-family:宋体;mso-bidi-font-family:宋体;color:#666666'>8.</span></strong><strong><span"
			+ "style='font-size:9.0pt;font-family:宋体;mso-bidi-font-family:宋体;color:#666666'>其他条款</span></strong><span"
			+ "class=apple-converted-space><span lang=EN-US style='font-size:9.0pt;color:#666666'>&nbsp;</span></span><span"
			+ "lang=EN-US style='font-size:9.0pt;color:#666666'><br>8.1</span><span style='font-size:9.0pt;color:#666666'>如果本协议中的任何条款无论因何种原因完全或部分无效或不具有执行力，或违反任何适用的法律，则该条款被视为删除，但本协议的其余条款仍应有<span"
			+ "class=GramE>效</span>并且有约束力。<span lang=EN-US><br>8.2</span><span class=GramE>奇虎</span><span lang=EN-US>360</span>有权随时根据有关法律、法规的变化以及公司经营状况和经营策略的调整等修改本协议，而无需另行单独通知用户。修改后的协议会在<span"
			+ "lang=EN-US>360</span>安全中心网站（</span><span lang=EN-US><a href=\"http://www.360.cn/\""
			+ "target=\"_blank\"><span style='font-size:9.0pt;color:#000099'>www.360.cn</span></a></span><span"
			+ "style='font-size:9.0pt;color:#666666'>）上公布。用户可随时通过<span lang=EN-US>360</span>安全中心网站浏览最新服务协议条款。当发生有关争议时，以最新的协议文本为准。如果不<span"
			+ "class=GramE>同意奇虎<span lang=EN-US>360</span>对</span>本协议相关条款所做的修改，用户有权停止使用网络服务。如果用户继续使用网络服务，则视为用户<span"
			+ "class=GramE>接受奇虎<span lang=EN-US>360</span>对</span>本协议相关条款所做的修改。<span"
			+ "lang=EN-US><br>8.3</span><span class=GramE>奇虎</span><span lang=EN-US>360</span>在法律允许最大范围对本协议拥有解释权与修改权。<span"
			+ "lang=EN-US><o:p></o:p></span></span></p><p class=MsoNormal><span lang=EN-US><o:p>&nbsp;</o:p></span></p></div></body></html>";

	/**
	 * <p>
	 * 获取nonce
	 * </p>
	 * 
	 * @param context
	 * @return String
	 */
	public static String getRandomVerify(Context context) {
		// SecureRandom draws an unpredictable int, and its absolute value is formatted in decimal;
		// a drawn value of -183492011, for example, yields "183492011". The Context parameter
		// takes no part in the result.
		return String.valueOf(Math.abs(new SecureRandom().nextInt()));
	}

	/**
	 * <p>
	 * 对nonce+sk取哈希后进行URL编码并转为小写
	 * </p>
	 * 
	 * @param nonce
	 * @param sk
	 * @return String
	 */
	public static String getDigitalSignatureSign(String nonce, String sk) {
		// Starts empty and stays empty when nonce is null or empty, or when encoding fails, so in
		// those cases callers get "" rather than null.
		String sign = "";
		if (!TextUtils.isEmpty(nonce)) {
			try {
				// The hash of nonce followed by sk is URL-encoded as UTF-8 and then lowercased,
				// which also lowercases the hex digits of percent escapes, so %2F becomes %2f. sk
				// itself is not checked, and string concatenation turns a null sk into the text
				// "null".
				sign = URLEncoder.encode(Utils.getHash(nonce + sk), "UTF-8")
						.toLowerCase();
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is a charset every Java platform must support, so this branch is not
				// expected to run; if it does, sign stays "".
				e.printStackTrace();
			}
		}
		return sign;
	}

	/**
	 * 获取手机操作系统版本号
	 * 
	 * @param context
	 *            Context
	 * @return String
	 */
	public static String getOSVer(Context context) {
		// Reads the release string from the platform Build class, such as "4.4.2"; context is not
		// consulted. This value also feeds the device id built in getGuid.
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * <p>
	 * 判断字符串是否是数字[0-9]、字母[a-z]、[A-Z]组成
	 * </p>
	 * 
	 * @param str
	 * @return boolean
	 */
	public static boolean is09_az_AZ(String str) {
		// The result is false for null, for empty input and for any character outside the three
		// ASCII ranges.
		boolean result = false;
		if (!TextUtils.isEmpty(str)) {
			char[] chars = str.toCharArray();
			// Checks the characters one at a time, and any non-ASCII character such as a
			// full-width digit returns false at once. "ab12" gives true and "ab_12" gives false.
			for (char c : chars) {
				if (!(c <= '9' && c >= '0' || c <= 'z' && c >= 'a' || c <= 'Z'
						&& c >= 'A')) {
					return result;
				}
			}
			return true;
		}
		return result;
	}

	/**
	 * 判断邮箱格式
	 * 
	 * @param mail
	 *            string
	 * @return boolean
	 */
	public static boolean isEmail(String mail) {
		// Pattern.matches compiles the expression on every call and requires the whole string to
		// match, so a trailing space makes the address fail.
		return Pattern.matches(REGIST_EMAIL_REGEX, mail);
	}

	/**
	 * 判断是否只由字母和数字组成
	 * 
	 * @param name
	 * @return boolean
	 */
	public static boolean isValidName(String name) {
		// Applies the same rule as is09_az_AZ through the regular expression; both reject an empty
		// string.
		return Pattern.matches(REGIST_NAME_REGEX, name);
	}

	/**
	 * 判断是否是弱密码
	 * 
	 * @param password
	 * @return boolean
	 */
	public static boolean isPoorPwd(String password) {
		// A password counts as weak if its characters form an evenly stepped run of numeric
		// values, or if it appears in POOR_PWD.
		boolean isWeak = false;
		// The password needs at least two characters: index 1 is read before any length check, so
		// a shorter input throws an exception.
		char[] passChars = password.toCharArray();
		// Character.getNumericValue maps digits to 0..9 and Latin letters a to z in either case to
		// 10..35, and returns a negative value for characters without one. The run test below
		// therefore covers letters as well as digits.
		int firstCharValue = Character.getNumericValue(passChars[0]);
		int currentCharValue = Character.getNumericValue(passChars[1]);
		if (firstCharValue >= 0 && currentCharValue >= 0) {
			isWeak = true;
			int len = passChars.length;
			// firstDiff is the step between the first two values, and every following pair must
			// repeat it exactly. For "13579" the values 1 and 3 give -2, and 3-5, 5-7 and 7-9 all
			// give -2, so it is weak. "abcd" gives 10, 11, 12, 13 with step -1 and is weak too,
			// while "1213" fails at 2-1.
			int firstDiff = firstCharValue - currentCharValue;
			// For a two-character password the loop body never runs, so any two numeric-valued
			// characters, such as "7z", count as weak.
			for (int i = 1; i < len - 1; i++) {
				int nextCharValue = Character.getNumericValue(passChars[i + 1]);
				int currentDiff = currentCharValue - nextCharValue;
				if (currentDiff == firstDiff) {
					currentCharValue = nextCharValue;
				} else {
					isWeak = false;
					break;
				}
			}
		}
		// indexOf searches the comma-joined list as one string and compares case-sensitively.
		// "Password" and "password" are both found because each is listed, while "PASSWORD" is
		// not.
		return isWeak
				|| POOR_PWD.indexOf(password) >= 0;
	}

	/**
	 * <p>
	 * 获取guid,if imei is null, return none imei
	 * </p>
	 * 
	 * @return String
	 */
	public static String getGuid(Context context) {
		// Utils.getDeviceId supplies the device identifier; a null result is replaced by a fixed
		// placeholder so the hash below always has input.
		String imei = Utils.getDeviceId(context);
		if (imei == null) {
			imei = "none imei";
		}
		String guid = "";
		// Because the OS release is appended, the same device gets a different guid after a system
		// version change.
		String sysVer = getOSVer(context);
		try {
			// Applies the same hash, UTF-8 URL encoding and lowercasing as getDigitalSignatureSign
			// to the identifier plus the release.
			guid = URLEncoder.encode(Utils.getHash(imei + sysVer), "UTF-8")
					.toLowerCase();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// The raw concatenation serves as a non-empty fallback, so the URL builders, which
			// require a non-empty guid, can still go on.
			guid = imei + sysVer;
		}
		return guid;
	}

	/**
	 * 判断是否为中文
	 * 
	 * @param c
	 * @return boolean
	 */
	public static boolean isChinese(char c) {
		// 19968 to 40869 are U+4E00 to U+9FA5, the range written below. A char is one UTF-16 code
		// unit, so ideographs stored as surrogate pairs outside the Basic Multilingual Plane are
		// not counted.
		int v = (int) c;
		// [一-龥]
		return (v >= 19968 && v <= 40869);
	}

	/**
	 * 判断是否全部为中文
	 * 
	 * @param str
	 * @return boolean
	 */
	public static boolean isAllChinese(String str) {
		boolean ret = false;
		// Null, empty and whitespace-only strings give false. The trim applies only to this test,
		// so a string with surrounding spaces still fails in the loop, since a space is outside
		// the range.
		if (str == null || "".equals(str.trim())) {
			return ret;
		}
		// Returns false at the first non-Chinese character; "中文" gives true and "中a" gives false.
		for (int i = 0; i < str.length(); i++) {
			if (!isChinese(str.charAt(i))) {
				return ret;
			}
		}
		return true;
	}

	/**
	 * <p>
	 * 用户名注册的url
	 * </p>
	 * 
	 * @param context
	 * @param account
	 * @param password
	 * @param verifyCode
	 * @param nonce
	 * @param skey
	 * @return String
	 */
	public static String getRegisterUrl(Context context, String account,
			String password, String verifyCode, String nonce,String skey) {
		// Both stay null unless every step succeeds, so null is returned for an empty password, a
		// failed encoding or an empty guid.
		String passwordEncode = null;
		String url = null;
		if (!TextUtils.isEmpty(password)) {
			try {
				// URL encoding
				passwordEncode = URLEncoder.encode(Utils.getHash(password),
						"UTF-8").toLowerCase();
			} catch (UnsupportedEncodingException e) {
			  e.printStackTrace();
			}
		}
		if (!TextUtils.isEmpty(passwordEncode)) {
			String guid = getGuid(context);
			if (!TextUtils.isEmpty(guid)) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("password", passwordEncode);
				params.put("account", account);
				// Type 1 marks an account that matches REGIST_EMAIL_REGEX, and anything else is
				// sent as type 4.
				params.put("type", isEmail(account) ? "1" : "4");
				params.put("account", account);
				params.put("pwdmethod", "1");
				params.put("fields", "qid,username,loginemail");
				params.put("head_type", "m");
				params.put("is_keep_alive", "0");
				params.put("mid", guid);
				// The verification pair is added only when both nonce and verifyCode are
				// non-empty; if only one is present, neither is sent.
				if (!TextUtils.isEmpty(nonce) && !TextUtils.isEmpty(verifyCode)) {
					params.put("sc", nonce);
					params.put("uc", verifyCode);
				}
				params.put("method", "CommonAccount.register");
				// getPassortUrl turns the parameter map and skey into the final URL, and its
				// result is returned as is.
				url = QucIntfUtil.getPassortUrl(params, skey);
			}
		}
		return url;
	}

	/**
	 * <p>
	 * 将账号和qid绑定的url
	 * </p>
	 * 
	 * @param context
	 * @param account
	 * @param password
	 * @param qid
	 * @param verifyCode
	 * @param nonce
	 * @param skey
	 * @return String
	 */
	public static String getTryAccountRegisterUrl(Context context,
			String account, String password, String qid, String verifyCode,
			String nonce,String skey) {
		// The null rules match getRegisterUrl: an empty password, a failed encoding or an empty
		// guid leaves url null.
		String passwordEncode = null;
		String url = null;
		if (!TextUtils.isEmpty(password)) {
			try {
				// password encoding
				passwordEncode = URLEncoder.encode(Utils.getHash(password),
						"UTF-8").toLowerCase();
			} catch (UnsupportedEncodingException e) {
			  e.printStackTrace();
			}
		}
		if (!TextUtils.isEmpty(passwordEncode)) {
			String guid = getGuid(context);
			if (!TextUtils.isEmpty(guid)) {
				HashMap<String, String> params = new HashMap<String, String>();
				// Unlike getRegisterUrl, the request carries the given qid and a fixed appId, so
				// the account is bound to that qid. qid is not checked, and a HashMap accepts null
				// as a value.
				params.put("qid", qid);
				params.put("appId", "open");
				params.put("account", account);
				params.put("type", isEmail(account) ? "1" : "4");
				params.put("password", passwordEncode);
				params.put("pwdmethod", "1");
				params.put("fields", "qid,username,loginemail");
				params.put("head_type", "m");
				params.put("is_keep_alive", "0");
				params.put("mid", guid);
				if (!TextUtils.isEmpty(nonce) && !TextUtils.isEmpty(verifyCode)) {
					params.put("sc", nonce);
					params.put("uc", verifyCode);
				}
				// Apart from this method name, the qid and appId entries are the only differences
				// from the parameters built in getRegisterUrl.
				params.put("method", "CommonAccount.trialRegister");
				url = QucIntfUtil.getPassortUrl(params, skey);
			}
		}
		return url;
	}

	/**
	 * 使用<strong>URLEncoder</strong>编码
	 * 
	 * @param str
	 * @return String
	 */
	public static String encode(String str) {
		// URLEncoder uses form encoding, so "a b&c" becomes "a+b%26c". On the encoding failure,
		// which is not expected for UTF-8, the input is returned unchanged.
		try {
			str = URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * <p>
	 * 返回输入框中双字节的位置--返回-1的时候，表示没有双字节字符
	 * </p>
	 * 
	 * @param str
	 * @return int
	 */
	public static int getDoubleBytePosition(Editable str) {
		// The result is -1 for null, for empty input and for input made only of ASCII characters.
		int res = -1;
		if (!TextUtils.isEmpty(str)) {
			char[] chars = str.toString().toCharArray();
		  int byc = 128;
			for (int i = 0; i < chars.length; i++) {
				// Integer division by 128 is non-zero exactly when the char value is 128 or more,
				// so the first non-ASCII code unit is reported. Both "ab中" and "abé" give 2.
				if (chars[i] / byc != 0) {
					res = i;
					break;
				}
			}
		}
		return res;
	}

	/**
	 * <p>
	 * 删除字符串输入中的双字节--去除特殊字符
	 * </p>
	 * 
	 * @param str
	 * @return Editable
	 */
	public static Editable delDoubleByte(Editable str) {
	  // Stays null when no such character exists; in that case str is left untouched and null is
	  // returned, so callers must check the result before using it.
	  Editable result = null;
		int pos = getDoubleBytePosition(str);
		if (pos != -1) {
			// Editable.delete edits the given object in place and returns it. It removes
			// everything from the first non-ASCII character to the end, so "ab中cd" becomes "ab".
			result = str.delete(pos, str.length());
		}
		return result;
	}

    /**
     * Kept as one comma-separated string that isPoorPwd searches with indexOf. Since the whole
     * concatenation is a compile-time constant, it is ready before any static method runs, even
     * though it is declared last.
     */
    private static final String POOR_PWD = "asdasd,"+"asdfgh,"+"asdfghjkl,"+"Iloveyou,"+"qwerty,"+"Password,"+"Passwd,"+"Woaini,"+"Wodemima,"+"Woaiwojia,"+"zxcvbn,"+"tamade,"+"nimade,"+"123abc,"+"0123456, "+"0123456789,"+"100200,"+"102030,"+"121212,"+"111222,"+"115415,"+"123000,"+"123123,"+"123789,"+"12301230,"+"123321,"
			+"123456,"+"1234560,"+"123465,"+"1234567,"+"12345678,"+"123456789,"+"1234567890,"+"123123123,"+"1314520,"+"1314521,"+"147258369,"+"147852369,"+"159357,"+"168168,"+"201314,"+"211314,"+"321321,"+"456456,"+"4655321,"+"521521,"+"5201314,"+"520520,"+"741852,"+"741852963,"+"7758258,"+"7758521,"+"654321,"+"852963,"+"987654,"+"963852741,"
			+"000000,"+"11111111111111,"+"112233,"+"666666,"+"888888,"+"abcdef,"+"abcabc,"+"abc123,"+"a1b2c3,"+"aaa111,"+"123qwe,"+"qweasd,"+"admin,"+"password,"+"p@ssword,"+"passwd,"+"iloveyou,"+"1qaz2wsx,"+"qwertyuiop,"+"qq123456,"+"1q2w3e4r,"+"123456abc,"+"abc123456,"+"qazwsxedc,"+"1q2w3e4r5t";
}
