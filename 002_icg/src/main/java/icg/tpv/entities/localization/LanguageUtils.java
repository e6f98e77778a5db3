/*
 * Maps integer language ids to a lower-case ISO language code, an upper-case country code, a
 * display label and a base id used for translation, and lists the languages offered for
 * translation. Ids 1 to 70 are base languages and 71 to 148 are regional variants. Four of the
 * five methods are independent switches over these same constants, so the constants are the only
 * key they share. getLanguageIsoCode and getLanguageCodeForTranslation fold a variant back to its
 * base language, getCountryCode yields only the region part, and getLanguageName gives a label
 * written in the language itself. getAllLanguagesForTranslation builds its records from
 * getLanguageName, and no method keeps state, so calls may come in any order.
 */
package icg.tpv.entities.localization;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.shop.LanguageRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static final ints and static methods with no mutable fields, so every result depends
 * on nothing but the argument passed in.
 */
public class LanguageUtils {
    //Indexes
    public static final int es = 1;
    /**
     * Base-language ids run from es = 1 to tk = 70 without gaps. Each value is also used as a case
     * label in the switches below, so a new id needs an unused number: two constants with the same
     * value listed in one switch would not compile.
     */
    public static final int en = 2;
    public static final int fr = 3;
    public static final int it = 4;
    public static final int nl = 5;
    public static final int pt = 6;
    public static final int de = 7;
    public static final int ca = 8;
    public static final int zh = 9;
    public static final int ja = 10;
    public static final int ko = 11;
    public static final int th = 12;
    public static final int ar = 13;
    public static final int bg = 14;
    public static final int be = 15;
    public static final int bn = 16;
    public static final int bs = 17;
    public static final int cs = 18;
    public static final int da = 19;
    public static final int el = 20;
    public static final int et = 21;
    public static final int gl = 22;
    public static final int eu = 23;
    public static final int gd = 24;
    public static final int fa = 25;
    public static final int fi = 26;
    public static final int he = 27;
    public static final int hi = 28;
    public static final int hr = 29;
    public static final int hu = 30;
    public static final int hy = 31;
    public static final int id = 32;
    /**
     * The names is and no are ordinary identifiers rather than Java keywords, so they serve as
     * constants and case labels like every other two-letter name here.
     */
    public static final int is = 33;
    public static final int ka = 34;
    public static final int kk = 35;
    public static final int km = 36;
    public static final int lo = 37;
    public static final int lt = 38;
    public static final int lv = 39;
    public static final int ms = 40;
    public static final int mk = 41;
    public static final int mn = 42;
    public static final int my = 43;
    public static final int ne = 44;
    public static final int no = 45;
    public static final int pl = 46;
    public static final int ro = 47;
    public static final int ru = 48;
    public static final int si = 49;
    public static final int sk = 50;
    public static final int sl = 51;
    public static final int sq = 52;
    public static final int sr = 53;
    public static final int sv = 54;
    public static final int tr = 55;
    public static final int uk = 56;
    public static final int cy = 57;
    public static final int vi = 58;
    public static final int uz = 59;
    public static final int tg = 60;
    public static final int am = 61;
    public static final int af = 62;
    public static final int az = 63;
    public static final int tl = 64;
    public static final int ga = 65;
    public static final int rw = 66;
    public static final int ky = 67;
    public static final int ps = 68;
    public static final int so = 69;
    public static final int tk = 70;

    //Variants
    public static final int nl_be = 71;
    /**
     * Variant ids continue without gaps from nl_be = 71 to ar_ye = 148. The part of each name
     * before the underscore is the base language it folds back to, for example pt_br = 72 yields
     * "pt" from getLanguageIsoCode, "BR" from getCountryCode and pt = 6 from
     * getLanguageCodeForTranslation.
     */
    public static final int pt_br = 72;
    public static final int ro_md = 73;
    public static final int fr_be = 74;
    public static final int fr_cm = 75;
    public static final int fr_ca = 76;
    public static final int fr_cd = 77;
    public static final int fr_ci = 78;
    public static final int fr_ht = 79;
    public static final int fr_lu = 80;
    public static final int fr_ml = 81;
    public static final int fr_mc = 82;
    public static final int fr_ma = 83;
    public static final int fr_sn = 84;
    public static final int fr_ch = 85;
    /**
     * Names with a double underscore, fr__na, fr__wi, es__la and en__cr, still join their prefix
     * language in every switch, but getCountryCode returns an empty string for them rather than a
     * two-letter code.
     */
    public static final int fr__na = 86;
    public static final int fr__wi = 87;
    public static final int de_at = 88;
    public static final int de_li = 89;
    public static final int de_lu = 90;
    public static final int de_ch = 91;
    public static final int it_ch = 92;
    public static final int es_ar = 93;
    public static final int es_bo = 94;
    public static final int es_cl = 95;
    public static final int es_co = 96;
    public static final int es_cr = 97;
    public static final int es_do = 98;
    public static final int es_ec = 99;
    public static final int es_sv = 100;
    public static final int es_gt = 101;
    public static final int es_hn = 102;
    public static final int es_mx = 103;
    public static final int es_ni = 104;
    public static final int es_pa = 105;
    public static final int es_py = 106;
    public static final int es_pe = 107;
    public static final int es_pr = 108;
    public static final int es_us = 109;
    public static final int es_uy = 110;
    public static final int es_ve = 111;
    public static final int es__la = 112;
    /**
     * The English variants 113 to 129 reach "en" in getLanguageIsoCode only through its default
     * branch, yet getLanguageCodeForTranslation lists each one explicitly and turns it into en =
     * 2.
     */
    public static final int en_ze = 113;
    public static final int en_us = 114;
    public static final int en_au = 115;
    public static final int en_bz = 116;
    public static final int en_ca = 117;
    public static final int en_hk = 118;
    public static final int en_in = 119;
    public static final int en_id = 120;
    public static final int en_ie = 121;
    public static final int en_jm = 122;
    public static final int en_my = 123;
    public static final int en_nz = 124;
    public static final int en_ph = 125;
    public static final int en_sg = 126;
    public static final int en_za = 127;
    public static final int en_tt = 128;
    public static final int en__cr = 129;
    public static final int zh_sg = 130;
    public static final int zh_tw = 131;
    public static final int zh_hk = 132;
    public static final int zh_mo = 133;
    /**
     * The Arabic variants 134 to 148 close the numbering, so ar_ye = 148 is the highest id any
     * switch in this class recognises.
     */
    public static final int ar_sa = 134;
    public static final int ar_dz = 135;
    public static final int ar_bh = 136;
    public static final int ar_eg = 137;
    public static final int ar_iq = 138;
    public static final int ar_jo = 139;
    public static final int ar_kw = 140;
    public static final int ar_lb = 141;
    public static final int ar_ly = 142;
    public static final int ar_ma = 143;
    public static final int ar_om = 144;
    public static final int ar_qa = 145;
    public static final int ar_sy = 146;
    public static final int ar_tn = 147;
    public static final int ar_ye = 148;

    //METHODS FOR LANGUAGE VARIANT

    // English and its variants fall into the default branch
    public static String getLanguageIsoCode(int languageId){
        // Returns only the language part of an id: every variant case falls through to its base
        // case, so fr_ca = 76 and fr = 3 both yield "fr". A caller that also needs the region has
        // to pair this result with getCountryCode for the same id.
        String result;

        // Any id without a case label, such as 0, a negative number or anything above 148, reaches
        // the default and becomes "en", so this method never returns null and never throws.
        switch (languageId) {
            // The twenty Spanish variants, 93 to 112, fall through to this one assignment; es_mx =
            // 103, for instance, yields "es".
            case es:
            case es_ar:
            case es_bo:
            case es_cl:
            case es_co:
            case es_cr:
            case es_do:
            case es_ec:
            case es_sv:
            case es_gt:
            case es_hn:
            case es_mx:
            case es_ni:
            case es_pa:
            case es_py:
            case es_pe:
            case es_pr:
            case es_us:
            case es_uy:
            case es_ve:
            case es__la:
                result = "es";
                break;
            // All fourteen French variants, 74 to 87, including fr__na and fr__wi, end at this
            // single "fr" assignment.
            case fr:
            case fr_be:
            case fr_cm:
            case fr_ca:
            case fr_cd:
            case fr_ci:
            case fr_ht:
            case fr_lu:
            case fr_ml:
            case fr_mc:
            case fr_ma:
            case fr_sn:
            case fr_ch:
            case fr__na:
            case fr__wi:
                result = "fr";
                break;
            case it:
            case it_ch:
                result = "it";
                break;
            case nl:
            case nl_be:
                result = "nl";
                break;
            case pt:
            case pt_br:
                result = "pt";
                break;
            case de:
            case de_at:
            case de_li:
            case de_lu:
            case de_ch:
                result = "de";
                break;
            // Catalan, Japanese, Korean and Thai have no variant ids, so each of their cases
            // stands alone and maps only its own base id.
            case ca:
                result = "ca";
                break;
            // The four Chinese variants, 130 to 133, fold into "zh", so this method gives the same
            // code for all of them and for zh = 9.
            case zh:
            case zh_sg:
            case zh_tw:
            case zh_hk:
            case zh_mo:
                result = "zh";
                break;
            case ja:
                result = "ja";
                break;
            case ko:
                result = "ko";
                break;
            case th:
                result = "th";
                break;
            // All fifteen Arabic variants, 134 to 148, fall through here; ar_eg = 137 yields "ar".
            case ar:
            case ar_sa:
            case ar_dz:
            case ar_bh:
            case ar_eg:
            case ar_iq:
            case ar_jo:
            case ar_kw:
            case ar_lb:
            case ar_ly:
            case ar_ma:
            case ar_om:
            case ar_qa:
            case ar_sy:
            case ar_tn:
            case ar_ye:
                result = "ar";
                break;
            // From bg = 14 to tk = 70 each base id has its own case returning its own name as the
            // code; ro is the only one among them that also collects a variant.
            case bg:
                result = "bg";
                break;
            case be:
                result = "be";
                break;
            case bn:
                result = "bn";
                break;
            case bs:
                result = "bs";
                break;
            case cs:
                result = "cs";
                break;
            case da:
                result = "da";
                break;
            case el:
                result = "el";
                break;
            case et:
                result = "et";
                break;
            case gl:
                result = "gl";
                break;
            case eu:
                result = "eu";
                break;
            case gd:
                result = "gd";
                break;
            case fa:
                result = "fa";
                break;
            case fi:
                result = "fi";
                break;
            case he:
                result = "he";
                break;
            case hi:
                result = "hi";
                break;
            case hr:
                result = "hr";
                break;
            case hu:
                result = "hu";
                break;
            case hy:
                result = "hy";
                break;
            case id:
                result = "id";
                break;
            case is:
                result = "is";
                break;
            case ka:
                result = "ka";
                break;
            case kk:
                result = "kk";
                break;
            case km:
                result = "km";
                break;
            case lo:
                result = "lo";
                break;
            case lt:
                result = "lt";
                break;
            case lv:
                result = "lv";
                break;
            case ms:
                result = "ms";
                break;
            case mk:
                result = "mk";
                break;
            case mn:
                result = "mn";
                break;
            case my:
                result = "my";
                break;
            case ne:
                result = "ne";
                break;
            case no:
                result = "no";
                break;
            case pl:
                result = "pl";
                break;
            // ro_md = 73 shares this case with ro; without its label it would drop to the default
            // and come back as "en" instead of "ro".
            case ro:
            case ro_md:
                result = "ro";
                break;
            case ru:
                result = "ru";
                break;
            case si:
                result = "si";
                break;
            case sk:
                result = "sk";
                break;
            case sl:
                result = "sl";
                break;
            case sq:
                result = "sq";
                break;
            case sr:
                result = "sr";
                break;
            case sv:
                result = "sv";
                break;
            case tr:
                result = "tr";
                break;
            case uk:
                result = "uk";
                break;
            case cy:
                result = "cy";
                break;
            case vi:
                result = "vi";
                break;
            case uz:
                result = "uz";
                break;
            case tg:
                result = "tg";
                break;
            case am:
                result = "am";
                break;
            case af:
                result = "af";
                break;
            case az:
                result = "az";
                break;
            case tl:
                result = "tl";
                break;
            case ga:
                result = "ga";
                break;
            case rw:
                result = "rw";
                break;
            case ky:
                result = "ky";
                break;
            case ps:
                result = "ps";
                break;
            case so:
                result = "so";
                break;
            case tk:
                result = "tk";
                break;
            // Because the default doubles as the English branch, an id that has no case here
            // produces "en" rather than an error, so each new non-English id needs its own label
            // in this switch.
            default:
                result = "en";
                break;
        }

        return result;
    }

    //Sometimes the country depends on the variant and language
    public static String getCountryCode(int languageId){
        // Returns only the upper-case region part of a variant id. Base ids and any unlisted value
        // reach the default and return an empty string, so es = 1 gives "" while es_ar = 93 gives
        // "AR".
        String result;

        // Several variants share a result: nl_be and fr_be both give "BE", and fr_ch, de_ch and
        // it_ch all give "CH". The country code alone therefore cannot be turned back into an id;
        // it has to be combined with getLanguageIsoCode.
        switch (languageId) {
            case nl_be:
                result = "BE";
                break;
            case pt_br:
                result = "BR";
                break;
            case ro_md:
                result = "MD";
                break;
            case fr_be:
                result = "BE";
                break;
            case fr_cm:
                result = "CM";
                break;
            case fr_ca:
                result = "CA";
                break;
            case fr_cd:
                result = "CD";
                break;
            case fr_ci:
                result = "CI";
                break;
            case fr_ht:
                // fr_ht, fr_ma, en_ze, en_id, en_my, zh_sg and zh_mo have their own cases but,
                // like the double-underscore variants, return an empty string, so an empty result
                // does not show that the id was a base language.
                result = "";
                break;
            case fr_lu:
                result = "LU";
                break;
            case fr_ml:
                result = "ML";
                break;
            case fr_mc:
                result = "MC";
                break;
            case fr_ma:
                result = "";
                break;
            case fr_sn:
                result = "SN";
                break;
            case fr_ch:
                result = "CH";
                break;
            case fr__na:
                result = "";
                break;
            case fr__wi:
                result = "";
                break;
            case de_at:
                result = "AT";
                break;
            case de_li:
                result = "LI";
                break;
            case de_lu:
                result = "LU";
                break;
            case de_ch:
                result = "CH";
                break;
            case it_ch:
                result = "CH";
                break;
            case es_ar:
                result = "AR";
                break;
            case es_bo:
                result = "BO";
                break;
            case es_cl:
                result = "CL";
                break;
            case es_co:
                result = "CO";
                break;
            case es_cr:
                result = "CR";
                break;
            case es_do:
                result = "DO";
                break;
            case es_ec:
                result = "EC";
                break;
            case es_sv:
                result = "SV";
                break;
            case es_gt:
                result = "GT";
                break;
            case es_hn:
                result = "HN";
                break;
            case es_mx:
                result = "MX";
                break;
            case es_ni:
                result = "NI";
                break;
            case es_pa:
                result = "PA";
                break;
            case es_py:
                result = "PY";
                break;
            case es_pe:
                result = "PE";
                break;
            case es_pr:
                result = "PR";
                break;
            case es_us:
                result = "US";
                break;
            case es_uy:
                result = "UY";
                break;
            case es_ve:
                result = "VE";
                break;
            case es__la:
                result = "";
                break;
            case en_ze:
                result = "";
                break;
            case en_us:
                result = "US";
                break;
            case en_au:
                result = "AU";
                break;
            case en_bz:
                result = "BZ";
                break;
            case en_ca:
                result = "CA";
                break;
            case en_hk:
                result = "HK";
                break;
            case en_in:
                result = "IN";
                break;
            case en_id:
                result = "";
                break;
            case en_ie:
                result = "IE";
                break;
            case en_jm:
                result = "JM";
                break;
            case en_my:
                result = "";
                break;
            case en_nz:
                result = "NZ";
                break;
            case en_ph:
                result = "PH";
                break;
            case en_sg:
                result = "SG";
                break;
            case en_za:
                result = "ZA";
                break;
            case en_tt:
                result = "TT";
                break;
            case en__cr:
                result = "";
                break;
            case zh_sg:
                result = "";
                break;
            case zh_tw:
                result = "TW";
                break;
            case zh_hk:
                result = "HK";
                break;
            case zh_mo:
                result = "";
                break;
            case ar_sa:
                result = "SA";
                break;
            case ar_dz:
                result = "DZ";
                break;
            case ar_bh:
                result = "BH";
                break;
            case ar_eg:
                result = "EG";
                break;
            case ar_iq:
                result = "IQ";
                break;
            case ar_jo:
                result = "JO";
                break;
            case ar_kw:
                result = "KW";
                break;
            case ar_lb:
                result = "LB";
                break;
            case ar_ly:
                result = "LY";
                break;
            case ar_ma:
                result = "MA";
                break;
            case ar_om:
                result = "OM";
                break;
            case ar_qa:
                result = "QA";
                break;
            case ar_sy:
                result = "SY";
                break;
            case ar_tn:
                result = "TN";
                break;
            case ar_ye:
                result = "YE";
                break;
            // The default covers all seventy base ids, en = 2 included, and every value outside 1
            // to 148.
            default:
                result = "";
                break;
        }

        return result;
    }

    /**
     * Returns a label written in the language itself. Variants repeat their base label followed by
     * the region in parentheses, as with pt_br = 72 giving "Português (Brasil)"; a renamed base
     * label has to be changed in each of its variants as well.
     */
    public static String getLanguageName(int languageId) {
        String result;

        // Unlike the other switches, every id from 1 to 148 has its own case here, so only values
        // outside that range reach the default.
        switch (languageId) {
            case es:
                result = "Español";
                break;
            // en = 2 gets an explicit label here, whereas in getLanguageIsoCode it falls to the
            // default.
            case en:
                result = "English";
                break;
            case fr:
                result = "Français";
                break;
            case it:
                result = "Italiano";
                break;
            case nl:
                result = "Nederlands";
                break;
            case pt:
                result = "Português";
                break;
            case de:
                result = "Deutsch";
                break;
            case ca:
                result = "Català";
                break;
            case zh:
                result = "中文";
                break;
            case ja:
                result = "日本語";
                break;
            case ko:
                result = "한국어";
                break;
            case th:
                result = "ภาษาไทย";
                break;
            case ar:
                result = "العربية";
                break;
            case bg:
                result = "Български";
                break;
            case be:
                result = "Беларуская";
                break;
            case bn:
                result = "বাংলা";
                break;
            case bs:
                result = "Bosanski";
                break;
            case cs:
                result = "Čeština";
                break;
            case da:
                result = "Dansk";
                break;
            case el:
                result = "Ελληνικά";
                break;
            case et:
                result = "Eesti";
                break;
            case gl:
                result = "Galego";
                break;
            case eu:
                result = "Euskara";
                break;
            case gd:
                result = "Gàidhlig na h-Alba";
                break;
            case fa:
                result = "فارسی";
                break;
            case fi:
                result = "Suomi";
                break;
            case he:
                result = "עברית";
                break;
            case hi:
                result = "हिन्दी";
                break;
            case hr:
                result = "Hrvatski";
                break;
            case hu:
                result = "Magyar";
                break;
            case hy:
                result = "Հայերեն";
                break;
            case id:
                result = "Bahasa Indonesia";
                break;
            case is:
                result = "Íslenska";
                break;
            case ka:
                result = "ქართული";
                break;
            case kk:
                result = "қазақ тілі";
                break;
            case km:
                result = "ភាសាខ្មែរ";
                break;
            case lo:
                result = "ພາສາລາວ";
                break;
            case lt:
                result = "Lietuvių";
                break;
            case lv:
                result = "Latviešu";
                break;
            case ms:
                result = "Bahasa Melayu";
                break;
            case mk:
                result = "Македонски";
                break;
            case mn:
                result = "Монгол";
                break;
            case my:
                result = "Myanmasa";
                break;
            case ne:
                result = "नेपाली";
                break;
            case no:
                result = "Norsk";
                break;
            case pl:
                result = "Polski";
                break;
            case ro:
                result = "Română";
                break;
            case ru:
                result = "Русский";
                break;
            case si:
                result = "සිංහල";
                break;
            case sk:
                result = "Slovenčina";
                break;
            case sl:
                result = "Slovenščina";
                break;
            case sq:
                result = "Shqip";
                break;
            case sr:
                result = "C\u0440\u043f\u0441\u043a\u0438";
                break;
            case sv:
                result = "Svenska";
                break;
            case tr:
                result = "Türkçe";
                break;
            case uk:
                result = "Українська";
                break;
            case cy:
                result = "Cymraeg";
                break;
            case vi:
                result = "Tiếng Việt";
                break;
            case uz:
                result = "Ўзбек";
                break;
            case tg:
                result = "Тоҷикӣ";
                break;
            case am:
                result = "አማርኛ";
                break;
            case af:
                result = "Afrikáans";
                break;
            case az:
                result = "Azərbaycanca";
                break;
            case tl:
                result = "Tagalog";
                break;
            case ga:
                result = "Gaeilge";
                break;
            case rw:
                result = "Kinyarwanda";
                break;
            case ky:
                result = "Кыргызча";
                break;
            case ps:
                result = "پښتو";
                break;
            case so:
                result = "Sōmāli";
                break;
            case tk:
                result = "Türkmençe";
                break;
            case nl_be:
                result = "Nederlands (België)";
                break;
            case pt_br:
                result = "Português (Brasil)";
                break;
            case ro_md:
                result = "Română (Moldova)";
                break;
            case fr_be:
                result = "Français (Belgique)";
                break;
            case fr_cm:
                result = "Français (Cameroun)";
                break;
            case fr_ca:
                result = "Français (Canada)";
                break;
            case fr_cd:
                result = "Français (République Démocratique du Congo)";
                break;
            case fr_ci:
                result = "Français (Côte-d''Ivoire)";
                break;
            case fr_ht:
                result = "Français (Haïti)";
                break;
            case fr_lu:
                result = "Français (Luxembourg)";
                break;
            case fr_ml:
                result = "Français (Mali)";
                break;
            case fr_mc:
                result = "Français (Monaco)";
                break;
            case fr_ma:
                result = "Français (Maroc)";
                break;
            case fr_sn:
                result = "Français (Sénégal)";
                break;
            case fr_ch:
                result = "Français (Suisse)";
                break;
            case fr__na:
                result = "Français (Afrique du Nord)";
                break;
            case fr__wi:
                result = "Français (Indies Est)";
                break;
            case de_at:
                result = "Deutsch (Österreich)";
                break;
            case de_li:
                result = "Deutsch (Liechtenstein)";
                break;
            case de_lu:
                result = "Deutsch (Luxemburg)";
                break;
            case de_ch:
                result = "Deutsch (Schweiz)";
                break;
            case it_ch:
                result = "Italiano (Svizzera)";
                break;
            case es_ar:
                result = "Español (Argentina)";
                break;
            case es_bo:
                result = "Español (Bolivia)";
                break;
            case es_cl:
                result = "Español (Chile)";
                break;
            case es_co:
                result = "Español (Colombia)";
                break;
            case es_cr:
                result = "Español (Costa Rica)";
                break;
            case es_do:
                result = "Español (República Dominicana)";
                break;
            case es_ec:
                result = "Español (Ecuador)";
                break;
            case es_sv:
                result = "Español (El salvador)";
                break;
            case es_gt:
                result = "Español (Guatemala)";
                break;
            case es_hn:
                result = "Español (Honduras)";
                break;
            case es_mx:
                result = "Español (Méjico)";
                break;
            case es_ni:
                result = "Español (Nicaragua)";
                break;
            case es_pa:
                result = "Español (Panamá)";
                break;
            case es_py:
                result = "Español (Paraguay)";
                break;
            case es_pe:
                result = "Español (Perú)";
                break;
            case es_pr:
                result = "Español (Puerto Rico)";
                break;
            case es_us:
                result = "Español (Estados Unidos)";
                break;
            case es_uy:
                result = "Español (Uruguay)";
                break;
            case es_ve:
                result = "Español (Venezuela)";
                break;
            case es__la:
                result = "Español (América latina)";
                break;
            case en_ze:
                result = "English (Zimbabwe)";
                break;
            case en_us:
                result = "English (United States)";
                break;
            case en_au:
                result = "English (Australia)";
                break;
            case en_bz:
                result = "English (Belize)";
                break;
            case en_ca:
                result = "English (Canada)";
                break;
            case en_hk:
                result = "English (Hong Kong)";
                break;
            case en_in:
                result = "English (India)";
                break;
            case en_id:
                result = "English (Indonesia)";
                break;
            case en_ie:
                result = "English (Ireland)";
                break;
            case en_jm:
                result = "English (Jamaica)";
                break;
            case en_my:
                result = "English (Malaysia)";
                break;
            case en_nz:
                result = "English (New Zealand)";
                break;
            case en_ph:
                result = "English (Philippines)";
                break;
            case en_sg:
                result = "English (Singapore)";
                break;
            case en_za:
                result = "English (South Africa)";
                break;
            case en_tt:
                result = "English (Trinidad and Tobago)";
                break;
            case en__cr:
                result = "English (Caribbean)";
                break;
            case zh_sg:
                result = "中文 (新加坡)";
                break;
            case zh_tw:
                result = "中文 (中华民国)";
                break;
            case zh_hk:
                result = "中文 (香港)";
                break;
            case zh_mo:
                result = "中文 (澳門)";
                break;
            // Arabic variant labels reverse the pattern used by the other families: an English
            // country name in parentheses comes first, then the Arabic base label.
            case ar_sa:
                result = "(Saudi Arabia) العربية";
                break;
            case ar_dz:
                result = "(Algeria) العربية";
                break;
            case ar_bh:
                result = "(Bahrain) العربية";
                break;
            case ar_eg:
                result = "(Egypt) العربية";
                break;
            case ar_iq:
                result = "(Iraq) العربية";
                break;
            case ar_jo:
                result = "(Jordan) العربية";
                break;
            case ar_kw:
                result = "(Kuwait) العربية";
                break;
            case ar_lb:
                result = "(Lebanon) العربية";
                break;
            case ar_ly:
                result = "(Libya) العربية";
                break;
            case ar_ma:
                result = "(Morocco) العربية";
                break;
            case ar_om:
                result = "(Oman) العربية";
                break;
            case ar_qa:
                result = "(Qatar) العربية";
                break;
            case ar_sy:
                result = "(Syria) العربية";
                break;
            case ar_tn:
                result = "(Tunisia) العربية";
                break;
            case ar_ye:
                result = "(Yemen) العربية";
                break;
            // Ids outside 1 to 148 take their text from MsgCloud.getMessage with the key "Unknow",
            // so that label comes from the message source rather than from this class.
            default:
                result = MsgCloud.getMessage("Unknow");
                break;
        }

        return result;
    }

    // Maps a variant to its base language; other ids are returned unchanged
    public static int getLanguageCodeForTranslation(int languageId) {

        // There is no default branch. Base ids and any unlisted id pass through unchanged, so 999
        // comes back as 999. The ca and zh cases assign the same value they match.
        switch (languageId) {
            // German and its four variants, 88 to 91, all collapse to de = 7; de_ch = 91, for
            // instance, returns 7.
            case de:
            case de_at:
            case de_li:
            case de_lu:
            case de_ch:
                languageId = de;
                break;
            case ca:
                languageId = ca;
                break;
            case zh:
                languageId = zh;
                break;
            // Each single-variant family has its own case: nl_be = 71 becomes nl = 5, pt_br = 72
            // becomes pt = 6 and ro_md = 73 becomes ro = 47.
            case nl_be:
                languageId = nl;
                break;
            case pt_br:
                languageId = pt;
                break;
            case ro_md:
                languageId = ro;
                break;
            // All fourteen French variants return fr = 3; fr_ca = 76 becomes 3.
            case fr_be:
            case fr_cm:
            case fr_ca:
            case fr_cd:
            case fr_ci:
            case fr_ht:
            case fr_lu:
            case fr_ml:
            case fr_mc:
            case fr_ma:
            case fr_sn:
            case fr_ch:
            case fr__na:
            case fr__wi:
                languageId = fr;
                break;
            case it_ch:
                languageId = it;
                break;
            // The twenty Spanish variants, 93 to 112 and es__la among them, collapse to es = 1.
            case es_ar:
            case es_bo:
            case es_cl:
            case es_co:
            case es_cr:
            case es_do:
            case es_ec:
            case es_sv:
            case es_gt:
            case es_hn:
            case es_mx:
            case es_ni:
            case es_pa:
            case es_py:
            case es_pe:
            case es_pr:
            case es_us:
            case es_uy:
            case es_ve:
            case es__la:
                languageId = es;
                break;
            // English variants are listed here even though getLanguageIsoCode reaches "en" only
            // through its default; en_us = 114 returns en = 2.
            case en_ze:
            case en_us:
            case en_au:
            case en_bz:
            case en_ca:
            case en_hk:
            case en_in:
            case en_id:
            case en_ie:
            case en_jm:
            case en_my:
            case en_nz:
            case en_ph:
            case en_sg:
            case en_za:
            case en_tt:
            case en__cr:
                languageId = en;
                break;
            // The Arabic variants 134 to 148 collapse to ar = 13, so ar_eg = 137 returns 13.
            case ar_sa:
            case ar_dz:
            case ar_bh:
            case ar_eg:
            case ar_iq:
            case ar_jo:
            case ar_kw:
            case ar_lb:
            case ar_ly:
            case ar_ma:
            case ar_om:
            case ar_qa:
            case ar_sy:
            case ar_tn:
            case ar_ye:
                languageId = ar;
                break;
        }

        // Because the parameter itself is overwritten, the result is either the base id chosen by
        // a matching case or the original argument. Passing the result back in gives the same
        // value. Every id a case produces, de, ca, zh, nl, pt, ro, fr, it, es, en and ar, is among
        // the records built by getAllLanguagesForTranslation, but an argument that only passes
        // through may not be.
        return languageId;
    }

    /**
     * Builds a new list of 21 base-language records on every call, in a fixed order starting with
     * es, en and fr and ending with hu. Only these ids are offered; variants and the remaining
     * base languages never appear in it.
     */
    public static List<LanguageRecord> getAllLanguagesForTranslation() {

        // An ArrayList is created on every call, so each caller gets its own mutable list and new
        // LanguageRecord objects that nothing else in this class holds.
        List<LanguageRecord> result = new ArrayList<>();

        // Each label comes from getLanguageName, so a label changed there changes here too. None
        // of these ids reaches that method's default, so MsgCloud is never consulted while
        // building this list.
        result.add(new LanguageRecord(es, getLanguageName(es)));
        result.add(new LanguageRecord(en, getLanguageName(en)));
        result.add(new LanguageRecord(fr, getLanguageName(fr)));
        result.add(new LanguageRecord(it, getLanguageName(it)));
        result.add(new LanguageRecord(nl, getLanguageName(nl)));
        result.add(new LanguageRecord(pt, getLanguageName(pt)));
        result.add(new LanguageRecord(de, getLanguageName(de)));
        result.add(new LanguageRecord(ca, getLanguageName(ca)));
        result.add(new LanguageRecord(zh, getLanguageName(zh)));
        result.add(new LanguageRecord(ja, getLanguageName(ja)));
        result.add(new LanguageRecord(ko, getLanguageName(ko)));
        result.add(new LanguageRecord(th, getLanguageName(th)));
        result.add(new LanguageRecord(ar, getLanguageName(ar)));
        result.add(new LanguageRecord(da, getLanguageName(da)));
        result.add(new LanguageRecord(el, getLanguageName(el)));
        result.add(new LanguageRecord(pl, getLanguageName(pl)));
        result.add(new LanguageRecord(ro, getLanguageName(ro)));
        result.add(new LanguageRecord(ru, getLanguageName(ru)));
        result.add(new LanguageRecord(sv, getLanguageName(sv)));
        // Ids 1 to 13 are added in numeric order, but the rest are not sorted: sv = 54 is followed
        // by eu = 23 and hu = 30, so a caller that needs numeric order must sort the list itself.
        result.add(new LanguageRecord(eu, getLanguageName(eu)));
        result.add(new LanguageRecord(hu, getLanguageName(hu)));

        // Since the list is rebuilt on each call, adding to or removing from one returned list
        // does not affect the next call's result.
        return result;
    }

}
