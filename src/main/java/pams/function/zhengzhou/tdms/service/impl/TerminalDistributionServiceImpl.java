/*
 * Keeps records of which terminal (IMEI) is registered to which person, and mirrors each record
 * into a Device whose IMEI is the transformed value from transImeiToWorkSys. Read methods load
 * records from TerminalDistributionDao and add the person's first mobile number; list also adds
 * the brand name from common code type "2021". save creates or edits one record, then updates or
 * creates the matching Device. importExcel runs parseExcel, then checkSelf, which calls checkParam
 * and saveExcel for each row, which in turn use saveDevice. Import progress goes to the HTTP
 * session attribute "uploadTerminalCount".
 */
package pams.function.zhengzhou.tdms.service.impl;

import com.ralvalor.pams.bims.dao.MobileDao;
import com.ralvalor.pams.bims.entity.Mobile;
import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.bims.service.UserManageService;
import com.ralvalor.pams.common.basedao.BaseDao;
import com.ralvalor.pams.common.util.MessageManager;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.common.util.excel.ExcelUtil;
import com.ralvalor.pams.scms.entity.Device;
import com.ralvalor.pams.scms.service.DeviceService;
import com.ralvalor.pams.scms.service.TerminalService;
import com.ralvalor.pams.scms.util.Strings;
import com.ralvalor.pams.syms.entity.CommonCode;
import com.ralvalor.pams.syms.service.CommonCodePbService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

import pams.function.zhengzhou.tdms.bean.ImportTerminalBean;
import pams.function.zhengzhou.tdms.bean.QueryTerminalBean;
import pams.function.zhengzhou.tdms.bean.TerminalInfo;
import pams.function.zhengzhou.tdms.dao.TerminalDistributionDao;
import pams.function.zhengzhou.tdms.entity.TerminalDistribution;
import pams.function.zhengzhou.tdms.service.TerminalDistributionService;

@Service
public class TerminalDistributionServiceImpl implements TerminalDistributionService {

    @Autowired
    private TerminalDistributionDao terminalDistributionDao;
    @Autowired
    private MobileDao mobileDao;
    @Autowired
    private CommonCodePbService commonCodePbService;
    /**
     * Supplies the localized texts for the spreadsheet template errors thrown in parseExcel.
     */
    @Autowired
    private ResourceBundleMessageSource message;
    @Autowired
    private UserManageService userManageService;
    /**
     * Used here only to flush the persistence session periodically during a bulk import.
     */
    @Autowired
    private BaseDao baseDao;
    @Autowired
    private TerminalService terminalService;
    /**
     * Holds the Device records that save, saveExcel and saveDevice keep in step with the
     * distribution records, keyed by the transformed IMEI.
     */
    @Autowired
    private DeviceService deviceService;

    /**
     * Returns null when no record has this id; otherwise the record carries the first mobile found
     * for its person, and the mobile stays unset if that person has none.
     */
    @Override
    public TerminalInfo getterminalInfoById(String id) {
        TerminalInfo info = terminalDistributionDao.getTerminalInfoById(id);
        if (info == null) {
            return null;
        }
        List<Mobile> mobiles = mobileDao.queryMobileListBySql("select * from T_BIMS_MOBILE where PERSON_ID = ?", new String[]{info.getPersonId()});
        if (mobiles != null && mobiles.size() > 0) {
            info.setMobile(mobiles.get(0).getMobile());
        }
        return info;
    }

    /**
     * Same enrichment as getterminalInfoById, but the record is found by its IMEI.
     */
    @Override
    public TerminalInfo terminalInfo(String imei) {
        TerminalInfo info = terminalDistributionDao.getTerminalInfoByImei(imei);
        if (info == null) {
            return null;
        }
        List<Mobile> mobiles = mobileDao.queryMobileListBySql("select * from T_BIMS_MOBILE where PERSON_ID = ?", new String[]{info.getPersonId()});
        if (mobiles != null && mobiles.size() > 0) {
            info.setMobile(mobiles.get(0).getMobile());
        }
        return info;
    }

    @Override
    public void distrib(String id, String distributorId) {
        terminalDistributionDao.distrib(id, distributorId);
    }

    /**
     * Builds a paging result map with total, pageNo and rows. The total is read from the same Page
     * object after the DAO query, so it must be read after the list call.
     */
    @Override
    public Map<String, Object> list(QueryTerminalBean bean) {
        Page page = new Page();
        page.setPage(bean.getPage());
        page.setRp(bean.getRows());
        List<TerminalInfo> list = terminalDistributionDao.list(bean, page);
        // Each row costs one mobile query, plus one code lookup when it has a brand, so the number
        // of queries grows with the page size.
        for (TerminalInfo ti : list) {
            List<Mobile> mobiles = mobileDao.queryMobileListBySql("select * from T_BIMS_MOBILE where PERSON_ID = ?", new String[]{ti.getPersonId()});
            if (mobiles != null && mobiles.size() > 0) {
                ti.setMobile(mobiles.get(0).getMobile());
            }
            if(Strings.isNotEmpty(ti.getTerminalBrand())){
                ti.setTerminalBrandName(commonCodePbService.getCodeNameByCode(ti.getTerminalBrand(), "2021"));
            }
        }
        Map<String, Object> map = new HashMap<>();
        map.put("total", page.getTotal());
        map.put("pageNo", page.getPage());
        map.put("rows", list);
        return map;
    }

    /**
     * Copies the record into a QueryTerminalBean for editing, adding the person's first mobile; it
     * returns null for an unknown id.
     */
    @Override
    public QueryTerminalBean queryById(String id) {
        TerminalInfo terminalInfo = terminalDistributionDao.getTerminalInfoById(id);
        if (terminalInfo == null) {
            return null;
        }
        QueryTerminalBean queryTerminalBean = new QueryTerminalBean();
        queryTerminalBean.setId(terminalInfo.getId());
        queryTerminalBean.setImei(terminalInfo.getImei());
        queryTerminalBean.setTerminalModel(terminalInfo.getTerminalModel());
        queryTerminalBean.setTerminalBrand(terminalInfo.getTerminalBrand());
        queryTerminalBean.setCode(terminalInfo.getCode());
        queryTerminalBean.setPersonId(terminalInfo.getPersonId());
        queryTerminalBean.setName(terminalInfo.getPersonName());
        queryTerminalBean.setDepName(terminalInfo.getDepName());
        queryTerminalBean.setState(terminalInfo.getState());
        queryTerminalBean.setImeiWorkSys(terminalInfo.getImeiWorkSys());
        List<Mobile> mobiles = mobileDao.queryMobileListBySql("select * from T_BIMS_MOBILE where PERSON_ID = ?", new String[]{terminalInfo.getPersonId()});
        if (mobiles != null && mobiles.size() > 0) {
            queryTerminalBean.setMobile(mobiles.get(0).getMobile());
        }
        return queryTerminalBean;
    }

    /**
     * A blank id means create and a non-blank id means edit. The IMEI lookup comes first because
     * both branches use it to reject conflicts. Every rejection throws a RuntimeException, which
     * rolls back the transaction.
     */
    @Override
    @Transactional
    public void save(QueryTerminalBean terminalBean) {
        TerminalInfo terminalInfo = terminalDistributionDao.getTerminalInfoByImei(terminalBean.getImei());
        if (StringUtils.isBlank(terminalBean.getId())) {
            if (terminalInfo != null) {
                throw new RuntimeException("添加失败，该IMEI已被绑定注册");
            }
            TerminalDistribution terminalDistribution = new TerminalDistribution();
            BeanUtils.copyProperties(terminalBean, terminalDistribution);
            // The stored work-system IMEI is derived, not copied, so it always matches the
            // transform used for the Device.
            terminalDistribution.setImeiWorkSys(transImeiToWorkSys(terminalDistribution.getImei()));
            terminalDistribution.setUpdatedTime(new Date());
            terminalDistribution.setUpdatedBy(terminalBean.getUpdatedBy());
            terminalDistribution.setCreatedTime(new Date());
            terminalDistribution.setCreatedBy(terminalBean.getCreatedBy());
            // New records, both manual and imported, start in state "2"; the edit branch treats
            // state "1" as already issued.
            terminalDistribution.setState("2");
            terminalDistributionDao.save(terminalDistribution);
            saveDevice(terminalDistribution);
        } else {
            // Rejects the edit when another record with this IMEI belongs to a different person.
            if (terminalInfo != null && !terminalInfo.getPersonId().equals(terminalBean.getPersonId())) {
                throw new RuntimeException("修改失败，该IMEI已经注册给其他警员");
            }
            TerminalDistribution queryTerminal = terminalDistributionDao.queryById(terminalBean.getId());
            if (queryTerminal == null) {
                throw new RuntimeException("修改失败，该条终端记录不存在");
            }
            // An issued record (state "1") may be edited, but only if its IMEI stays the same.
            if ("1".equals(queryTerminal.getState()) && !queryTerminal.getImei().equals(terminalBean.getImei())) {
                throw new RuntimeException("修改失败，已发放的设备IMEI不可修改");
            }
            // Rejects an IMEI change onto an IMEI that already exists; at this point that can only
            // be a record of the same person.
            if (!queryTerminal.getImei().equals(terminalBean.getImei()) && terminalInfo != null) {
                throw new RuntimeException("修改失败，该IMEI已存在");
            }
            Device device = deviceService.getByIMEI(terminalBean.getPersonId(),queryTerminal.getImeiWorkSys());
            queryTerminal.setImeiWorkSys(transImeiToWorkSys(terminalBean.getImei()));
            queryTerminal.setUpdatedTime(new Date());
            queryTerminal.setUpdatedBy(terminalBean.getUpdatedBy());
            queryTerminal.setImei(terminalBean.getImei());
            queryTerminal.setTerminalBrand(terminalBean.getTerminalBrand());
            queryTerminal.setTerminalModel(terminalBean.getTerminalModel());
            terminalDistributionDao.update(queryTerminal);
            // Repoints the existing Device to the new transformed IMEI, or creates one if the
            // person had none.
            if(device != null){
                device.setImei(queryTerminal.getImeiWorkSys());
                deviceService.update(device);
            }else{
                saveDevice(queryTerminal);
            }
        }
    }

    @Override
    public Long queryCount(QueryTerminalBean terminalBean) {
        BigDecimal count = terminalDistributionDao.queryCount(terminalBean);
        return count.longValue();
    }

    /**
     * The session attribute is "0" at start, a fraction during checkSelf and "end" at the end. If
     * parseExcel throws, it stays "0".
     */
    @Override
    @Transactional
    public void importExcel(MultipartFile file, List<ImportTerminalBean> errorList, String personId,
                            HttpServletRequest request, Map<String, Object> result) throws Exception {
        request.getSession().setAttribute("uploadTerminalCount", "0");
        // 1.解析Excel
        List<ImportTerminalBean> allList = parseExcel(file);
        result.put("totalCount", allList.size());
        // 2.校验并保存数据
        checkSelf(allList, errorList, personId,result,request);
        request.getSession().setAttribute("uploadTerminalCount", "end");

    }


    /**
     * Validates and saves rows one by one. imeiMap is shared across rows to catch duplicates
     * within the file. processed is a double so the progress ratio is fractional; for example,
     * after 50 of 200 rows the session holds 0.25.
     */
    private void checkSelf(List<ImportTerminalBean> allList, List<ImportTerminalBean> errorList, String personId,Map<String, Object> result,HttpServletRequest request) {
        Map<String, String> imeiMap = new HashMap<>();
        double processed = 0D;
        int wellCount = 0;
        for (ImportTerminalBean terminalBean : allList) {
            boolean flag = checkParam(terminalBean, imeiMap, errorList);
            double before = processed;
            processed++;
            // Flushes before rows 0, 100, 200 and so on, because before is the count taken prior
            // to incrementing.
            if (before % 100 == 0) {
                baseDao.flushSession();
            }
            if(flag){
                // A failing save does not stop the import: the exception message goes onto the
                // row, the row joins errorList, and the loop continues.
                try {
                    saveExcel(terminalBean, personId);
                    wellCount++;
                } catch (Exception e) {
                    terminalBean.setErrorMsg(e.getMessage());
                    errorList.add(terminalBean);
                }
            }
            request.getSession().setAttribute("uploadTerminalCount", processed / allList.size());
        }
        result.put("errorList", errorList);
        result.put("wellCount", wellCount);
        result.put("errorCount", errorList.size());
    }

    /**
     * Checks in a fixed order and stops at the first failure, recording its message on the row.
     * Only a row that passes every check puts its IMEI into imeiMap. So a later row with the same
     * IMEI as an earlier rejected row is judged on its own, not flagged as a duplicate.
     */
    private boolean checkParam(ImportTerminalBean terminalBean, Map<String, String> imeiMap, List<ImportTerminalBean> errorList) {
        String imei = terminalBean.getImei();
        if(StringUtils.isBlank(imei)){
            terminalBean.setErrorMsg("IMEI为空");
            errorList.add(terminalBean);
            return false;
        }
        if(imeiMap.containsKey(imei)){
            terminalBean.setErrorMsg("IMEI重复");
            errorList.add(terminalBean);
            return false;
        }
        // An IMEI must be exactly 15 characters, all of them digits, for example
        // "860123456789012".
        if(imei.length() != 15){
            terminalBean.setErrorMsg("IMEI长度不是15");
            errorList.add(terminalBean);
            return false;
        }
        if(!StringUtils.isNumeric(imei)){
            terminalBean.setErrorMsg("无效的IMEI号");
            errorList.add(terminalBean);
            return false;
        }
        // Any existing record with this IMEI rejects the row, whoever owns it.
        TerminalInfo terminalInfo = terminalDistributionDao.getTerminalInfoByImei(terminalBean.getImei());
        if (terminalInfo != null) {
            terminalBean.setErrorMsg("IMEI已经注册给其他警员");
            errorList.add(terminalBean);
            return false;
        }
        String identifier = terminalBean.getIdentifier();
        if(StringUtils.isBlank(identifier)){
            terminalBean.setErrorMsg("身份证号码为空");
            errorList.add(terminalBean);
            return false;
        }
        // Only the length of the identifier is checked here; the person lookup decides whether it
        // is valid.
        if(identifier.length() != 18){
            terminalBean.setErrorMsg("身份证号码长度不是18");
            errorList.add(terminalBean);
            return false;
        }
        Person person = userManageService.getUserByIdentifer(identifier);
        if(person == null){
            terminalBean.setErrorMsg("该身份证号对应人员不在pams");
            errorList.add(terminalBean);
            return false;
        }
        // The resolved person id is set on the row, so saveExcel binds the terminal to that person
        // rather than to the importer.
        terminalBean.setPersonId(person.getId());
        imeiMap.put(imei,imei);
        return true;
    }

    /**
     * personId is the importing user and is recorded as creator and updater. identifier and
     * errorMsg are excluded from the property copy.
     */
    private void saveExcel(ImportTerminalBean terminalBean, String personId) {
        TerminalDistribution terminalDistribution = new TerminalDistribution();
        BeanUtils.copyProperties(terminalBean, terminalDistribution,new String[]{"identifier","errorMsg"});
        terminalDistribution.setImeiWorkSys(transImeiToWorkSys(terminalDistribution.getImei()));
        terminalDistribution.setUpdatedTime(new Date());
        terminalDistribution.setCreatedTime(new Date());
        terminalDistribution.setCreatedBy(personId);
        terminalDistribution.setUpdatedBy(personId);
        terminalDistribution.setState("2");
        terminalDistributionDao.save(terminalDistribution);
        saveDevice(terminalDistribution);
    }

    /**
     * When the person id resolves to no Person, no Device is created and nothing signals it.
     */
    private void saveDevice(TerminalDistribution terminalDistribution) {
        Person person = userManageService.getPersonByPersonId(terminalDistribution.getPersonId());
        if(person == null){
            return;
        }
        Device device = new Device();
        device.setImei(terminalDistribution.getImeiWorkSys());
        device.setPersonId(person.getId());
        device.setBindingDate(new Date());
        // A new Device starts with no binding state, state "3", flag "1" and lock state "0".
        device.setBindingState(null);
        device.setState("3");
        device.setFlag("1");
        device.setLockState("0");
        deviceService.save(device);
    }

    /**
     * 解析ecxel
     *
     * @param file
     * @throws Exception
     */
    private List<ImportTerminalBean> parseExcel(MultipartFile file) throws Exception {
        List<ImportTerminalBean> list = new ArrayList<>();
        String[] colsName = {"IMEI号码", "身份证号码", "设备品牌", "设备型号"};
        Sheet sheet = ExcelUtil.parseExcel(file, 0);
        if (sheet != null) {
            // 1.判断是否模板导入
            int colLens = sheet.getRow(0).getPhysicalNumberOfCells();
            if (colLens != colsName.length) {
                throw new Exception(MessageManager.getProMessage(message, "bims.person.imp.error.parseExcel.colNotMatch"));
            }
            for (int i = 0; i < colLens; i++) {
                String colName = sheet.getRow(0).getCell(i).getStringCellValue();// 获取标题行列名
                if (!colsName[i].equals(colName)) {
                    throw new Exception(MessageManager.getProMessage(message, "bims.person.imp.error.parseExcel.badColName") + "[" + colName + ":" + colsName[i] + "]");
                }
            }
            // 获取所有的行值
            // 空行跳过；IMEI按数字录入时取其整数文本
            for (int i = 1; i <= sheet.getLastRowNum(); i++) {
                ImportTerminalBean terminalBean = new ImportTerminalBean();
                Row row = sheet.getRow(i);
                if (row == null) continue;
                if (row.getCell(0) != null)
                    terminalBean.setImei(Util.lrTrim(row.getCell(0).getCellType() == CellType.NUMERIC
                            ? new BigDecimal(row.getCell(0).getNumericCellValue()).toPlainString() : row.getCell(0).getStringCellValue()));
                if (row.getCell(1) != null)
                    terminalBean.setIdentifier(Util.lrTrim(row.getCell(1).getStringCellValue()));
                // A brand that is missing or not a known code of type "2021" falls back to "001".
                if (row.getCell(2) != null) {
                    String code = Util.lrTrim(row.getCell(2).getStringCellValue());
                    CommonCode commonCode = commonCodePbService.getByCode(code, "2021");
                    if (commonCode == null) {
                        terminalBean.setTerminalBrand("001");
                    } else {
                        terminalBean.setTerminalBrand(code);
                    }
                } else {
                    terminalBean.setTerminalBrand("001");
                }
                if (row.getCell(3) != null) {
                    terminalBean.setTerminalModel(Util.lrTrim(row.getCell(3).getStringCellValue()));
                } else {
                    terminalBean.setTerminalModel("默认型号");
                }
                list.add(terminalBean);
            }
        }
        return list;
    }

    /**
     * Index d maps digit d to digit d+1, with 9 wrapping to 0.
     */
    private static final String[] LASTCHARFORIMEISYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"};

    /**
     * Replaces the last digit d with LASTCHARFORIMEISYS[d], for example "860123456789012" becomes
     * "860123456789013" and a trailing 9 becomes 0. A null or empty input is returned unchanged,
     * and a non-digit last character yields "".
     */
    private String transImeiToWorkSys(String imei) {
        if (Strings.isEmpty(imei)) return imei;
        int length = imei.length();
        StringBuilder prefix = new StringBuilder(imei.substring(0, length - 1));
        Character lastChar = imei.charAt(length - 1);
        if (Character.isDigit(lastChar)) {
            int i = Integer.valueOf(String.valueOf(lastChar));
            return prefix.append(LASTCHARFORIMEISYS[i]).toString();
        }
        return "";
    }
}
