package com.renmelor.dbu.datatypes;

import com.ibm.as400.access.AS400;
import com.renmelor.dbu.exceptions.DbuException;
import com.renmelor.dbu.utilities.DbuStringUtil;

import org.apache.log4j.Logger;

/**
 * Holds one record as a fixed-width string. The constructor slices fields at fixed offsets, and
 * toString writes them back into a copy of the original string. Columns that no field covers, such
 * as 42 to 97 and 205 to 372, come back unchanged.
 */
public class DbuUserInfo {
	private String USRNAM;
	private String ALWADD;
	private String ALWCHG;
	private String ALWDLT;
	private String ALWDSP;
	private String DFTMOD;
	private String DFTFMT;
	private String ALWCGM;
	private String PRTRQD;
	private String DFTSCN;
	private String OUTQNM;
	private String OUTQLB;
	private String ALWRPL;
	private String CVTCAS;
	private String TXTOCH;
	private String DFTNTY;
	private String TXTFLS;
	private String ALWEXP;
	private String DATDFT;
	private String ALWRDR;
	private String ALWOUT;
	private String ALWARA;
	private String ALWSPC;
	private String NONULL;
	private String PRDATE;
	private String ALWDDM;
	private String USESQL;
	private String SRTBYK;
	private String PUBACC;
	private String RQSDMD;
	private String JDEINS;
	private String JDEDFL;
	private String SQLYN;
	private String CPYLOG;
	private String CHGALL;
	private String JDEDAT;
	private String JDEEDT;
	private String HINULL;
	private String VLDCHK;
	private String UPLWCS;

	private AS400 as400;
	private String data;
	private static Logger log = Logger.getLogger(DbuUserInfo.class);

	/**
	 * data must hold at least 463 characters, or a substring below throws
	 * StringIndexOutOfBoundsException. Null data throws NullPointerException.
	 */
	public DbuUserInfo(String data, AS400 as400){
		this.as400 = as400;
		this.data = data;
		USRNAM = data.substring(0,10);
		ALWADD = data.substring(10, 11);
		ALWCHG = data.substring(11, 12);
		ALWDLT = data.substring(12, 13);
		ALWDSP = data.substring(13, 14);
		DFTMOD = data.substring(14, 15);
		DFTFMT = data.substring(15, 16);
		ALWCGM = data.substring(16, 17);
		PRTRQD = data.substring(17, 18);
		try{
			// If the four characters at 18 to 21 cannot be decoded, the field becomes "0000000" so
			// the record still loads. The failure is logged only at debug level.
			DFTSCN = DbuPacked.toUnicode(as400, data.substring(18, 22), 7, 0);
		}catch(DbuException e) {
			DFTSCN = "0000000";
			log.debug("DbuUserInfo 81 "+ e.getMessage() + "  "+ e.getLocalizedMessage());
		}
		OUTQNM = data.substring(22,32);
		OUTQLB = data.substring(32,42);
		ALWRPL = data.substring(98, 99);
		CVTCAS = data.substring(99, 100);
		TXTOCH = data.substring(140, 143);

		try{
			// Same fallback for the four characters at 145 to 148.
			DFTNTY = DbuPacked.toUnicode(as400, data.substring(145,149), 7, 0);
		}catch(DbuException e) {
			DFTNTY = "0000000";
			log.debug("DbuUserInfo 92 "+ e.getMessage() + "  "+ e.getLocalizedMessage());
		}		
		TXTFLS = data.substring(152, 155);
		ALWEXP = data.substring(155, 156);
		DATDFT = data.substring(156, 159);
		ALWRDR = data.substring(201, 202);
		ALWOUT = data.substring(202, 203);
		ALWARA = data.substring(203, 204);
		ALWSPC = data.substring(204, 205);
		ALWDDM = data.substring(373, 374);
		USESQL = data.substring(374, 375);
		SRTBYK = data.substring(375, 376);
		PUBACC = data.substring(376, 377);
		RQSDMD = data.substring(377, 378);
		JDEINS = data.substring(378, 386);
		JDEDFL = data.substring(386, 396);
		SQLYN = data.substring(445, 446);
		CPYLOG = data.substring(446, 447);
		CHGALL = data.substring(447, 448);
		JDEDAT = data.substring(453, 454);
		JDEEDT = data.substring(454, 455);
		HINULL = data.substring(455, 456);
		VLDCHK = data.substring(458, 459);
		UPLWCS = data.substring(460, 461);
		NONULL = data.substring(461, 462);
		PRDATE = data.substring(462, 463);
		
	}
	
	@Override
	public String toString(){
		//replace the stub data fields with the object values.
		StringBuffer sb  = new StringBuffer(data);
		// replace inserts the whole value whatever its length, while the offsets are absolute.
		// Every value must therefore keep its field's width: a one-character flag set to "" or
		// "YN" shifts every later column, and the replaces that follow land on the wrong data.
		// Only the name fields go through padRight; flags and the three-character fields TXTOCH,
		// TXTFLS and DATDFT are inserted as they are. A null field throws NullPointerException.
		sb.replace(0, 10, DbuStringUtil.padRight(USRNAM, ' ', 10));
		sb.replace(10, 11, ALWADD);
		sb.replace(11, 12, ALWCHG);
		sb.replace(12, 13, ALWDLT);
		sb.replace(13, 14, ALWDSP);
		sb.replace(14, 15, DFTMOD);
		sb.replace(15, 16, DFTFMT);
		sb.replace(16, 17, ALWCGM);
		sb.replace(17, 18, PRTRQD);
		// One encoder serves both packed fields, at 18 and at 145. Its output must be exactly four
		// characters for the same width reason.
		DbuPacked dp = new DbuPacked(as400);
		dp.setSize(7);
		dp.setDigits(7);
		dp.setScale(0);
		try{
			sb.replace(18, 22, dp.toEBCDIC3(DFTSCN));
		}catch(DbuException e) {
			sb.replace(18, 22, data.substring(18, 22)); // keeps the entry's value and its width
			log.debug("DbuUserInfo 143 "+ e.getMessage() + "  "+ e.getLocalizedMessage());
		}
		sb.replace(22, 32, DbuStringUtil.padRight(OUTQNM, ' ', 10));
		sb.replace(32, 42, DbuStringUtil.padRight(OUTQLB, ' ', 10));
		sb.replace(98, 99, ALWRPL);
		sb.replace(99, 100, CVTCAS);
		sb.replace(140, 143, TXTOCH);
		try{
			sb.replace(145, 149, dp.toEBCDIC3(DFTNTY));		
		}catch(DbuException e) {
			sb.replace(145, 149, data.substring(145, 149)); // keeps the entry's value and its width
			log.debug("DbuUserInfo 154 "+ e.getMessage() + "  "+ e.getLocalizedMessage());
		}
		sb.replace(152, 155, TXTFLS);
		sb.replace(155, 156, ALWEXP);
		sb.replace(156, 159, DATDFT);
		sb.replace(201, 202, ALWRDR);
		sb.replace(202, 203, ALWOUT);
		sb.replace(203, 204, ALWARA);
		sb.replace(204, 205, ALWSPC);
		sb.replace(373, 374, ALWDDM);
		sb.replace(374, 375, USESQL);
		sb.replace(375, 376, SRTBYK);
		sb.replace(376, 377, PUBACC);
		sb.replace(377, 378, RQSDMD);
		sb.replace(378, 386, DbuStringUtil.padRight(JDEINS, ' ', 8));
		sb.replace(386, 396, DbuStringUtil.padRight(JDEDFL, ' ', 10));
		sb.replace(445, 446, SQLYN);
		sb.replace(446, 447, CPYLOG);
		sb.replace(447, 448, CHGALL);
		sb.replace(453, 454, JDEDAT);
		sb.replace(454, 455, JDEEDT);
		sb.replace(455, 456, HINULL);
		sb.replace(458, 459, VLDCHK);
		sb.replace(460, 461, UPLWCS);
		sb.replace(461, 462, NONULL);
		sb.replace(462, 463, PRDATE);
		
		return sb.toString();
	}

	/**
	 * @return the aLWADD
	 */
	public String getALWADD() {
		return ALWADD;
	}

	/**
	 * @param alwadd the aLWADD to set
	 */
	public void setALWADD(String alwadd) {
		// Stored as given, with no width check; toString needs exactly one character here.
		ALWADD = alwadd;
	}

	/**
	 * @return the aLWARA
	 */
	public String getALWARA() {
		return ALWARA;
	}

	/**
	 * @param alwara the aLWARA to set
	 */
	public void setALWARA(String alwara) {
		ALWARA = alwara;
	}

	/**
	 * @return the aLWCGM
	 */
	public String getALWCGM() {
		return ALWCGM;
	}

	/**
	 * @param alwcgm the aLWCGM to set
	 */
	public void setALWCGM(String alwcgm) {
		ALWCGM = alwcgm;
	}

	/**
	 * @return the aLWCHG
	 */
	public String getALWCHG() {
		return ALWCHG;
	}

	/**
	 * @param alwchg the aLWCHG to set
	 */
	public void setALWCHG(String alwchg) {
		ALWCHG = alwchg;
	}

	/**
	 * @return the aLWDDM
	 */
	public String getALWDDM() {
		return ALWDDM;
	}

	/**
	 * @param alwddm the aLWDDM to set
	 */
	public void setALWDDM(String alwddm) {
		ALWDDM = alwddm;
	}

	/**
	 * @return the aLWDLT
	 */
	public String getALWDLT() {
		return ALWDLT;
	}

	/**
	 * @param alwdlt the aLWDLT to set
	 */
	public void setALWDLT(String alwdlt) {
		ALWDLT = alwdlt;
	}

	/**
	 * @return the aLWDSP
	 */
	public String getALWDSP() {
		return ALWDSP;
	}

	/**
	 * @param alwdsp the aLWDSP to set
	 */
	public void setALWDSP(String alwdsp) {
		ALWDSP = alwdsp;
	}

	/**
	 * @return the aLWEXP
	 */
	public String getALWEXP() {
		return ALWEXP;
	}

	/**
	 * @param alwexp the aLWEXP to set
	 */
	public void setALWEXP(String alwexp) {
		ALWEXP = alwexp;
	}

	/**
	 * @return the aLWOUT
	 */
	public String getALWOUT() {
		return ALWOUT;
	}

	/**
	 * @param alwout the aLWOUT to set
	 */
	public void setALWOUT(String alwout) {
		ALWOUT = alwout;
	}

	/**
	 * @return the aLWRDR
	 */
	public String getALWRDR() {
		return ALWRDR;
	}

	/**
	 * @param alwrdr the aLWRDR to set
	 */
	public void setALWRDR(String alwrdr) {
		ALWRDR = alwrdr;
	}

	/**
	 * @return the aLWRPL
	 */
	public String getALWRPL() {
		return ALWRPL;
	}

	/**
	 * @param alwrpl the aLWRPL to set
	 */
	public void setALWRPL(String alwrpl) {
		ALWRPL = alwrpl;
	}

	/**
	 * @return the aLWSPC
	 */
	public String getALWSPC() {
		return ALWSPC;
	}

	/**
	 * @param alwspc the aLWSPC to set
	 */
	public void setALWSPC(String alwspc) {
		ALWSPC = alwspc;
	}

	/**
	 * @return the cPYLOG
	 */
	public String getCPYLOG() {
		return CPYLOG;
	}

	/**
	 * @param cpylog the cPYLOG to set
	 */
	public void setCPYLOG(String cpylog) {
		CPYLOG = cpylog;
	}

	/**
	 * @return the cVTCAS
	 */
	public String getCVTCAS() {
		return CVTCAS;
	}

	/**
	 * @param cvtcas the cVTCAS to set
	 */
	public void setCVTCAS(String cvtcas) {
		CVTCAS = cvtcas;
	}

	/**
	 * @return the dATDFT
	 */
	public String getDATDFT() {
		return DATDFT;
	}

	/**
	 * @param datdft the dATDFT to set
	 */
	public void setDATDFT(String datdft) {
		DATDFT = datdft;
	}

	/**
	 * @return the dFTFMT
	 */
	public String getDFTFMT() {
		return DFTFMT;
	}

	/**
	 * @param dftfmt the dFTFMT to set
	 */
	public void setDFTFMT(String dftfmt) {
		DFTFMT = dftfmt;
	}

	/**
	 * @return the dFTMOD
	 */
	public String getDFTMOD() {
		return DFTMOD;
	}

	/**
	 * @param dftmod the dFTMOD to set
	 */
	public void setDFTMOD(String dftmod) {
		DFTMOD = dftmod;
	}

	/**
	 * @return the dFTNTY
	 */
	public String getDFTNTY() {
		return DFTNTY;
	}

	/**
	 * @param dftnty the dFTNTY to set
	 */
	public void setDFTNTY(String dftnty) {
		DFTNTY = dftnty;
	}

	/**
	 * @return the dFTSCN
	 */
	public String getDFTSCN() {
		return DFTSCN;
	}

	/**
	 * @param dftscn the dFTSCN to set
	 */
	public void setDFTSCN(String dftscn) {
		DFTSCN = dftscn;
	}

	/**
	 * @return the hINULL
	 */
	public String getHINULL() {
		return HINULL;
	}

	/**
	 * @param hinull the hINULL to set
	 */
	public void setHINULL(String hinull) {
		HINULL = hinull;
	}

	/**
	 * @return the jDEDAT
	 */
	public String getJDEDAT() {
		return JDEDAT;
	}

	/**
	 * @param jdedat the jDEDAT to set
	 */
	public void setJDEDAT(String jdedat) {
		JDEDAT = jdedat;
	}

	/**
	 * @return the jDEDFL
	 */
	public String getJDEDFL() {
		return JDEDFL;
	}

	/**
	 * @param jdedfl the jDEDFL to set
	 */
	public void setJDEDFL(String jdedfl) {
		JDEDFL = jdedfl;
	}

	/**
	 * @return the jDEEDT
	 */
	public String getJDEEDT() {
		return JDEEDT;
	}

	/**
	 * @param jdeedt the jDEEDT to set
	 */
	public void setJDEEDT(String jdeedt) {
		JDEEDT = jdeedt;
	}

	/**
	 * @return the jDEINS
	 */
	public String getJDEINS() {
		return JDEINS;
	}

	/**
	 * @param jdeins the jDEINS to set
	 */
	public void setJDEINS(String jdeins) {
		JDEINS = jdeins;
	}

	/**
	 * @return the nONULL
	 */
	public String getNONULL() {
		return NONULL;
	}

	/**
	 * @param nonull the nONULL to set
	 */
	public void setNONULL(String nonull) {
		NONULL = nonull;
	}

	/**
	 * @return the oUTQLB
	 */
	public String getOUTQLB() {
		return OUTQLB;
	}

	/**
	 * @param outqlb the oUTQLB to set
	 */
	public void setOUTQLB(String outqlb) {
		OUTQLB = outqlb;
	}

	/**
	 * @return the oUTQNM
	 */
	public String getOUTQNM() {
		return OUTQNM;
	}

	/**
	 * @param outqnm the oUTQNM to set
	 */
	public void setOUTQNM(String outqnm) {
		OUTQNM = outqnm;
	}

	/**
	 * @return the pRDATE
	 */
	public String getPRDATE() {
		return PRDATE;
	}

	/**
	 * @param prdate the pRDATE to set
	 */
	public void setPRDATE(String prdate) {
		PRDATE = prdate;
	}

	/**
	 * @return the pRTRQD
	 */
	public String getPRTRQD() {
		return PRTRQD;
	}

	/**
	 * @param prtrqd the pRTRQD to set
	 */
	public void setPRTRQD(String prtrqd) {
		PRTRQD = prtrqd;
	}

	/**
	 * @return the pUBACC
	 */
	public String getPUBACC() {
		return PUBACC;
	}

	/**
	 * @param pubacc the pUBACC to set
	 */
	public void setPUBACC(String pubacc) {
		PUBACC = pubacc;
	}

	/**
	 * @return the rQSDMD
	 */
	public String getRQSDMD() {
		return RQSDMD;
	}

	/**
	 * @param rqsdmd the rQSDMD to set
	 */
	public void setRQSDMD(String rqsdmd) {
		RQSDMD = rqsdmd;
	}

	/**
	 * @return the sRTBYK
	 */
	public String getSRTBYK() {
		return SRTBYK;
	}

	/**
	 * @param srtbyk the sRTBYK to set
	 */
	public void setSRTBYK(String srtbyk) {
		SRTBYK = srtbyk;
	}

	/**
	 * @return the tXTFLS
	 */
	public String getTXTFLS() {
		return TXTFLS;
	}

	/**
	 * @param txtfls the tXTFLS to set
	 */
	public void setTXTFLS(String txtfls) {
		TXTFLS = txtfls;
	}

	/**
	 * @return the tXTOCH
	 */
	public String getTXTOCH() {
		return TXTOCH;
	}

	/**
	 * @param txtoch the tXTOCH to set
	 */
	public void setTXTOCH(String txtoch) {
		TXTOCH = txtoch;
	}

	/**
	 * @return the uPLWCS
	 */
	public String getUPLWCS() {
		return UPLWCS;
	}

	/**
	 * @param uplwcs the uPLWCS to set
	 */
	public void setUPLWCS(String uplwcs) {
		UPLWCS = uplwcs;
	}

	/**
	 * @return the uSESQL
	 */
	public String getUSESQL() {
		return USESQL;
	}

	/**
	 * @param usesql the uSESQL to set
	 */
	public void setUSESQL(String usesql) {
		USESQL = usesql;
	}

	/**
	 * @return the uSRNAM
	 */
	public String getUSRNAM() {
		return USRNAM;
	}

	/**
	 * @param usrnam the uSRNAM to set
	 */
	public void setUSRNAM(String usrnam) {
		// toString pads this to ten characters, so shorter names are fine.
		USRNAM = usrnam;
	}

	/**
	 * @return the sQLYN
	 */
	public String getSQLYN() {
		return SQLYN;
	}

	/**
	 * @param sqlyn the sQLYN to set
	 */
	public void setSQLYN(String sqlyn) {
		SQLYN = sqlyn;
	}

	/**
	 * @return the vLDCHK
	 */
	public String getVLDCHK() {
		return VLDCHK;
	}

	/**
	 * @param vldchk the vLDCHK to set
	 */
	public void setVLDCHK(String vldchk) {
		VLDCHK = vldchk;
	}

	/**
	 * @return the cHGALL
	 */
	public String getCHGALL() {
		return CHGALL;
	}

	/**
	 * @param chgall the cHGALL to set
	 */
	public void setCHGALL(String chgall) {
		CHGALL = chgall;
	}
	
}
