package pams.function.zhengzhou.tdms.service;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.multipart.MultipartFile;

import pams.function.zhengzhou.tdms.bean.ImportTerminalBean;
import pams.function.zhengzhou.tdms.bean.QueryTerminalBean;
import pams.function.zhengzhou.tdms.bean.TerminalInfo;

/**
 * State values are the strings "1" and "2". The DAO binds the bean's state as given in an exact
 * match on STATE, so a filter must use one of these. An empty state applies no filter.
 */
public interface TerminalDistributionService {

    /** 终端分发未分发 **/
    public static final String TERMIMAL_STATE_UNDISTRIBUTION_1 = "1";

    /** 终端分发已分发 **/
    public static final String TERMIMAL_STATE_DISTRIBUTION_2 = "2";

    /**
     * 根据主键Id获取终端信息
     * @param id
     * @return
     */
    public TerminalInfo getterminalInfoById(String id);

    /**
     * 根据IMEI获取终端信息
     * @param imeiStr
     * @return
     */
    public TerminalInfo terminalInfo(String imeiStr);

    /**
     * 分发
     * @param id
     * @param loginPersonId
     */
    public void distrib(String id, String loginPersonId);

    /**
     * 列表查询
     * @param bean
     * @return
     */
    public Map<String, Object> list(QueryTerminalBean bean);

    /**
     * 根据id获取信息
     * @param id
     * @return
     */
    public QueryTerminalBean queryById(String id);

    /**
     * 保存信息
     * @param bean
     */
    public void save(QueryTerminalBean bean);

    /**
     * 查询数量
     * @param bean
     * @return
     */
    public Long queryCount(QueryTerminalBean bean);

    /**
     * 导入终端
     * @param file
     * @param errorList
     * @param personId
     * @param request
     * @param result
     * @throws Exception
     */
    public void importExcel(MultipartFile file, List<ImportTerminalBean> errorList, String personId,
                            HttpServletRequest request, Map<String, Object> result) throws Exception;
}
