/*
 * Manages offline balance accounts, one per customer, and the flow rows that log each balance
 * change. Queries turn a JSON filter into a request DTO and scope it by the organization ID in the
 * request header. They narrow it further with customer IDs resolved remotely, page through the DAS
 * layer, and fill in company, salesman and merchant names through further remote calls. Balance
 * changes and rollbacks read the account with selectOneForUpdate inside a transaction, write the
 * new balance, and insert a flow row with before, after and change amounts. The spreadsheet import
 * downloads a file from an allowed host and checks each row against customers looked up by code;
 * it sets valid rows' balances with an initialization flow and exports failed rows to a new file.
 */
package com.yx.tcbj.center.rebate.biz.service.impl;

import cn.afterturn.easypoi.excel.entity.result.ExcelImportResult;

import com.alibaba.csp.sentinel.util.AssertUtil;
import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.dtyunxi.cube.commons.dto.DtoHelper;
import com.dtyunxi.cube.utils.DateUtil;
import com.dtyunxi.cube.utils.bean.CubeBeanUtils;
import com.dtyunxi.eo.SqlFilter;
import com.dtyunxi.exceptions.BizException;
import com.dtyunxi.icommerce.utils.RestResponseHelper;
import com.dtyunxi.rest.RestResponse;
import com.dtyunxi.tcbj.api.query.IOrganizationExpandQueryApi;
import com.dtyunxi.yundt.cube.center.customer.api.customer.dto.request.CustomerSearchReqDto;
import com.dtyunxi.yundt.cube.center.customer.api.customer.dto.response.BaseRespDto;
import com.dtyunxi.yundt.cube.center.customer.api.customer.dto.response.CustomerRespDto;
import com.dtyunxi.yundt.cube.center.customer.api.customer.query.ICustomerExtQueryApi;
import com.dtyunxi.yundt.cube.center.user.api.dto.OrganizationDto;
import com.dtyunxi.yundt.module.context.api.IContext;
import com.github.pagehelper.PageInfo;
import com.google.common.collect.Lists;
import com.yx.tcbj.center.customer.api.dto.response.CustomerIdsRespDto;
import com.yx.tcbj.center.customer.api.query.ICustomerQueryApi;
import com.yx.tcbj.center.rebate.api.dto.request.BalanceAccountImportReqDto;
import com.yx.tcbj.center.rebate.api.dto.request.OfflineBalanceAccountReqDto;
import com.yx.tcbj.center.rebate.api.dto.request.OfflineBalanceAccountRollBackReqDto;
import com.yx.tcbj.center.rebate.api.dto.response.BalanceAccountImportResultDto;
import com.yx.tcbj.center.rebate.api.dto.response.OfflineBalanceAccountImportDto;
import com.yx.tcbj.center.rebate.api.dto.response.OfflineBalanceAccountRespDto;
import com.yx.tcbj.center.rebate.api.dto.response.OfflineBalanceFlowRespDto;
import com.yx.tcbj.center.rebate.api.dto.response.OfflineBalanceGroupRespDto;
import com.yx.tcbj.center.rebate.api.enums.OfflineBalanceAccountEnum;
import com.yx.tcbj.center.rebate.api.enums.OfflineBalanceFlowEnum;
import com.yx.tcbj.center.rebate.biz.service.IOfflineBalanceAccountService;
import com.yx.tcbj.center.rebate.biz.utils.BeanPropertyNullUtil;
import com.yx.tcbj.center.rebate.biz.utils.EasyPoiExportUtil;
import com.yx.tcbj.center.rebate.dao.das.OfflineBalanceAccountDas;
import com.yx.tcbj.center.rebate.dao.das.OfflineBalanceFlowDas;
import com.yx.tcbj.center.rebate.dao.eo.OfflineBalanceAccountEo;
import com.yx.tcbj.center.rebate.dao.eo.OfflineBalanceFlowEo;
import com.yx.tcbj.center.rebate.dao.mapper.OfflineBalanceAccountMapper;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * OfflineBalanceAccountServiceImpl
 *
 * @description 线下余额账户服务接口实现类
 */
@Service
public class OfflineBalanceAccountServiceImpl implements IOfflineBalanceAccountService {
  private Logger logger = LoggerFactory.getLogger(getClass());

  @Resource private OfflineBalanceAccountDas offlineBalanceAccountDas;
  @Resource private OfflineBalanceAccountMapper offlineBalanceAccountMapper;
  @Resource private OfflineBalanceFlowDas offlineBalanceFlowDas;
  @Resource private ICustomerQueryApi customerQueryApi;
  @Resource private ICustomerExtQueryApi customerExtQueryApi;
  @Resource private IContext context;
  @Resource private IOrganizationExpandQueryApi organizationExpandQueryApi;

  /**
   * Spring injects a proxy bound to the current thread's request, so headerOrgId only works while
   * an HTTP request is being handled.
   */
  @Resource private HttpServletRequest request;

  /** 导入文件可取自的主机（文件服务器） */
  @Value("${import.allowed-hosts}")
  private List<String> importAllowedHosts;

  /**
   * Returns the raw header text, or null when the header is absent; callers parse it with
   * Long.valueOf, which throws NumberFormatException on non-numeric text.
   */
  public String headerOrgId() {
    String organizationId = request.getHeader("yes-req-cus-b2b-organizationId");
    logger.info("获取请求头组织ID：{}", organizationId);
    return organizationId;
  }

  /**
   * @description 根据条件分页查询线下余额账户
   * @param filter 查询条件
   * @param pageNum 页码
   * @param pageSize 每页大小
   * @return com.github.pagehelper.PageInfo<OfflineBalanceAccountRespDto>
   */
  @Override
  public PageInfo<OfflineBalanceAccountRespDto> queryByPage(
      String filter, Integer pageNum, Integer pageSize) {
    // Real paging needs both pageNum and pageSize; if either is null, queryPage returns every
    // matching row as a single page.
    return queryPage(filter, pageNum, pageSize);
  }

  /**
   * @description 根据条件导出线下余额账户
   * @param filter 查询条件
   * @return java.lang.String
   */
  @Override
  public String exportOfflineBalanceAccount(String filter) {
    // 获取需要导出的data
    PageInfo<OfflineBalanceAccountRespDto> offlineBalanceAccountRespDtoPageInfo =
        queryPage(filter, null, null);

    // This page holds every match, because queryPage with null paging asks for page 1 of size
    // Integer.MAX_VALUE.
    List<OfflineBalanceAccountRespDto> list = offlineBalanceAccountRespDtoPageInfo.getList();

    String title = "线下账户余额";
    // Appending the millisecond clock gives each export a distinct file name, the title followed
    // by the current millisecond count.
    String fileName = title + System.currentTimeMillis();
    try {
      // Returns the URL produced by the export utility; any failure is rethrown as BizException
      // carrying the original message.
      return EasyPoiExportUtil.getExportUrl(
          list, OfflineBalanceAccountRespDto.class, null, fileName, "xls");
    } catch (Exception e) {
      e.printStackTrace();
      throw new BizException("导出异常：" + e.getMessage());
    }
  }

  /**
   * @description 根据主键查询线下余额账户
   * @param id 账户主键
   * @return OfflineBalanceAccountRespDto
   */
  @Override
  public OfflineBalanceAccountRespDto queryById(Long id) {
    // The DTO is enriched afterwards: setSalesmanNameAndMerchantName overwrites salesmanName,
    // merchantName and merchantId when the customer code resolves remotely.
    OfflineBalanceAccountEo offlineBalanceAccountEo =
        offlineBalanceAccountDas.selectByPrimaryKey(id);
    OfflineBalanceAccountRespDto offlineBalanceAccountRespDto =
        new OfflineBalanceAccountRespDto();
    DtoHelper.eo2Dto(offlineBalanceAccountEo, offlineBalanceAccountRespDto);
    // 补充 业务员信息 以及商家信息
    this.setSalesmanNameAndMerchantName(offlineBalanceAccountRespDto);
    return offlineBalanceAccountRespDto;
  }

  /**
   * @description 新增线下余额账户
   * @param addReqDto
   * @return 账户ID
   */
  @Override
  public Long addOfflineBalanceAccount(OfflineBalanceAccountReqDto addReqDto) {
    OfflineBalanceAccountEo offlineBalanceAccountEo = new OfflineBalanceAccountEo();
    DtoHelper.dto2Eo(addReqDto, offlineBalanceAccountEo);

    // 查询客户账户余额是否存在，存在返回该账户ID
    QueryWrapper<OfflineBalanceAccountEo> queryWrapper = new QueryWrapper<>();
    // Only live rows (dr = 0) count, so a customer with only deleted accounts gets a new one. An
    // existing account makes the call return that account's ID without inserting.
    queryWrapper.eq("dr", 0);
    queryWrapper.eq("customer_id", addReqDto.getCustomerId());
    List<OfflineBalanceAccountEo> balanceAccountEos =
        offlineBalanceAccountMapper.selectList(queryWrapper);
    if (CollectionUtils.isNotEmpty(balanceAccountEos)) {
      logger.info("客户已存在余额账户");
      // If several live accounts exist for the customer, the first row the query returns wins.
      return balanceAccountEos.get(0).getId();
    }

    OfflineBalanceAccountRespDto offlineBalanceAccountRespDto =
        new OfflineBalanceAccountRespDto();
    offlineBalanceAccountRespDto.setCustomerCode(addReqDto.getCustomerCode());
    this.setSalesmanNameAndMerchantName(offlineBalanceAccountRespDto);
    offlineBalanceAccountDas.insert(offlineBalanceAccountEo);

    // Returns the ID the EO holds after the insert.
    return offlineBalanceAccountEo.getId();
  }

  /**
   * 批量新增余额账户
   * @param addReqDtos
   */
  @Override
  public void saveBalanceAccountBatch(List<OfflineBalanceAccountReqDto> addReqDtos) {
    logger.info("批量新增余额账户");

    // A null or empty list returns before any query is run.
    if (CollectionUtils.isEmpty(addReqDtos)) {
      logger.info("更新余额账户请求dto为空");
      return;
    }

    // 根据客户ID集合，查询已经存在的余额账户
    List<Long> customerIdList =
        addReqDtos.stream()
            .map(OfflineBalanceAccountReqDto::getCustomerId)
            .collect(Collectors.toList());
    // One query loads the live accounts for all requested customers, instead of one query per DTO.
    QueryWrapper<OfflineBalanceAccountEo> queryWrapper = new QueryWrapper<>();
    queryWrapper.eq("dr", 0);
    queryWrapper.in("customer_id", customerIdList);
    List<OfflineBalanceAccountEo> balanceAccountEos =
        offlineBalanceAccountMapper.selectList(queryWrapper);
    Map<Long, OfflineBalanceAccountEo> customerAccountMap =
        new HashMap<>((balanceAccountEos.size() * 4 / 3) + 2);
    if (CollectionUtils.isNotEmpty(balanceAccountEos)) {
      // The merge keeps the first account when customer IDs repeat, so toMap does not throw
      // IllegalStateException.
      customerAccountMap =
          balanceAccountEos.stream()
              .collect(
                  Collectors.toMap(
                      OfflineBalanceAccountEo::getCustomerId,
                      Function.identity(),
                      (k1, k2) -> k1));
    }

    // 转为EO，跳过已存在账户的客户
    List<OfflineBalanceAccountEo> addEos = Lists.newArrayList();
    // DTOs are checked only against accounts already in the database, not against each other, so
    // repeated customer IDs within addReqDtos each become an EO.
    for (OfflineBalanceAccountReqDto balanceAccountReqDto : addReqDtos) {
      if ((!customerAccountMap.isEmpty())
          && customerAccountMap.containsKey(balanceAccountReqDto.getCustomerId())) {
        continue;
      }
      OfflineBalanceAccountEo addEo = new OfflineBalanceAccountEo();
      DtoHelper.dto2Eo(balanceAccountReqDto, addEo);
      addEos.add(addEo);
    }

    logger.info("新增余额账户集合大小:{}", addEos.size());
    // insertBatch is called only when at least one customer still lacks an account.
    if (CollectionUtils.isNotEmpty(addEos)) {
      offlineBalanceAccountDas.insertBatch(addEos);
    }
  }

  /**
   * @description 修改线下余额账户
   * @param modifyReqDto
   */
  @Override
  public void modifyOfflineBalanceAccount(OfflineBalanceAccountReqDto modifyReqDto) {
    OfflineBalanceAccountEo offlineBalanceAccountEo = new OfflineBalanceAccountEo();
    DtoHelper.dto2Eo(modifyReqDto, offlineBalanceAccountEo);
    offlineBalanceAccountDas.updateSelective(offlineBalanceAccountEo);
  }

  /**
   * @description 离线余额账户余额变动
   * @return 离线余额流水详情
   */
  @Override
  @Transactional(rollbackFor = Exception.class)
  public OfflineBalanceFlowRespDto offlineBalanceAccountChange(
      OfflineBalanceAccountReqDto offlineBalanceAccountReqDto) {
    logger.info(
        "offlineBalanceAccountChange：{}", JSON.toJSONString(offlineBalanceAccountReqDto));
    // All validation happens before any database access, so incomplete requests fail without
    // reading the account.
    if (Objects.isNull(offlineBalanceAccountReqDto.getCustomerId())) {
      throw new BizException("客户ID不能为空");
    }
    if (StringUtils.isBlank(offlineBalanceAccountReqDto.getRelationNo())) {
      throw new BizException("单据号不能为空");
    }
    if (StringUtils.isBlank(offlineBalanceAccountReqDto.getChangeStatus())
        || StringUtils.isBlank(offlineBalanceAccountReqDto.getFlowTradeType())) {
      throw new BizException("线下余额变动状态或者变动类型不能为空");
    }

    // 查询客户账户是否存在
    OfflineBalanceAccountEo offlineBalanceAccountEo = new OfflineBalanceAccountEo();
    offlineBalanceAccountEo.setCustomerId(offlineBalanceAccountReqDto.getCustomerId());

    // The account is read with selectOneForUpdate inside this @Transactional method, and its
    // balance is the base for the arithmetic below.
    OfflineBalanceAccountEo existAccount =
        offlineBalanceAccountDas.selectOneForUpdate(offlineBalanceAccountEo);
    if (Objects.isNull(existAccount)) {
      throw new BizException("查询不到该用户账户");
    }

    // A null change is treated as zero, so the call still writes a flow row with change 0.
    if (Objects.isNull(offlineBalanceAccountReqDto.getBalanceChange())) {
      offlineBalanceAccountReqDto.setBalanceChange(BigDecimal.ZERO);
    }
    if (Objects.isNull(existAccount.getAccountBalance())) {
      existAccount.setAccountBalance(BigDecimal.ZERO);
    }

    // The pre-change balance is stored in the request DTO so it can become the flow's beforeAmount
    // after existAccount is changed.
    offlineBalanceAccountReqDto.setAccountBalance(existAccount.getAccountBalance());
    // 余额计算
    if ("INCOME".equals(offlineBalanceAccountReqDto.getChangeStatus())) {
      existAccount.setAccountBalance(
          existAccount.getAccountBalance().add(offlineBalanceAccountReqDto.getBalanceChange()));
    } else {
      BigDecimal subtract =
          existAccount
              .getAccountBalance()
              .subtract(offlineBalanceAccountReqDto.getBalanceChange());
      // A result below zero is rejected, but exactly zero is allowed: balance 50.00 minus 80.00
      // gives -30.00 and throws, while 50.00 minus 50.00 leaves 0.00.
      if (BigDecimal.ZERO.compareTo(subtract) > 0) {
        throw new BizException(
            "该账户下余额不足,扣减失败,账户ID："
                + existAccount.getId()
                + ",扣减金额:"
                + offlineBalanceAccountReqDto.getBalanceChange());
      }
      existAccount.setAccountBalance(subtract);
    }
    // The method rolls back on any Exception, so a failure inserting the flow below also undoes
    // this balance update.
    offlineBalanceAccountDas.updateSelective(existAccount);

    OfflineBalanceFlowEo offlineBalanceFlowEo = new OfflineBalanceFlowEo();
    offlineBalanceFlowEo.setBeforeAmount(offlineBalanceAccountReqDto.getAccountBalance());
    offlineBalanceFlowEo.setAfterAmount(existAccount.getAccountBalance());
    offlineBalanceFlowEo.setChangeAmount(offlineBalanceAccountReqDto.getBalanceChange());
    offlineBalanceFlowEo.setOfflineBalanceAccountId(existAccount.getId());
    offlineBalanceFlowEo.setChangeTime(new Date());
    // The flow's budget type copies changeStatus verbatim, so it holds whatever string the caller
    // sent.
    offlineBalanceFlowEo.setFlowBudgetType(offlineBalanceAccountReqDto.getChangeStatus());
    offlineBalanceFlowEo.setFlowTradeType(offlineBalanceAccountReqDto.getFlowTradeType());
    offlineBalanceFlowEo.setRelationNo(offlineBalanceAccountReqDto.getRelationNo());
    offlineBalanceFlowDas.insert(offlineBalanceFlowEo);
    OfflineBalanceFlowRespDto offlineBalanceFlowRespDto = new OfflineBalanceFlowRespDto();
    // The returned DTO mirrors the flow row just inserted.
    DtoHelper.eo2Dto(offlineBalanceFlowEo, offlineBalanceFlowRespDto);
    return offlineBalanceFlowRespDto;
  }

  /**
   * @description 根据客户id查询客户账户
   * @param customerId 客户id
   * @return com.yx.tcbj.center.rebate.api.dto.response.OfflineBalanceAccountRespDto
   */
  @Override
  public OfflineBalanceAccountRespDto queryByCustomerId(Long customerId) {
    OfflineBalanceAccountEo offlineBalanceAccountQueryEo 
            = new OfflineBalanceAccountEo();
    // customerId is the only field set on the query EO.
    offlineBalanceAccountQueryEo.setCustomerId(customerId);
    OfflineBalanceAccountEo offlineBalanceAccountEo = offlineBalanceAccountDas.selectOne(offlineBalanceAccountQueryEo);
    OfflineBalanceAccountRespDto offlineBalanceAccountRespDto = new OfflineBalanceAccountRespDto();
    // With no account found, an empty DTO is returned rather than null, and callers can tell the
    // absence only by its null fields.
    if (ObjectUtils.isNotEmpty(offlineBalanceAccountEo)) {
      DtoHelper.eo2Dto(offlineBalanceAccountEo, offlineBalanceAccountRespDto);
      // 补充业务员名称信息等
      this.setSalesmanNameAndMerchantName(offlineBalanceAccountRespDto);
    }
    return offlineBalanceAccountRespDto;
  }
  /**
   * @description 根据客户id列表查询客户账户
   * @param customerIdList 客户id列表
   * @return 客户账户列表
   */
  @Override
  public List<OfflineBalanceAccountRespDto> accountByCustomerId(List<Long> customerIdList) {
    // These DTOs are copied without salesman or merchant enrichment; queryBalanceAccountByOrgId
    // adds merchant data itself.
    List<OfflineBalanceAccountEo> offlineBalanceAccountEoList =
        offlineBalanceAccountDas.queryAccountByCustomerId(customerIdList);
    if (CollectionUtils.isEmpty(offlineBalanceAccountEoList)) {
      // No accounts gives a new empty list, never null.
      return Lists.newArrayList();
    }
    List<OfflineBalanceAccountRespDto> dtoList = Lists.newArrayList();
    CubeBeanUtils.copyCollection(dtoList, offlineBalanceAccountEoList, OfflineBalanceAccountRespDto.class);
    return dtoList;
  }

  /**
   * @description 内部查询方法  根据sqlFilters追加查询条件
   * @param filter 查询条件
   * @param pageNum 页码
   * @param pageSize 每页大小
   * @return 余额账户分页查询结果
   */
  private PageInfo<OfflineBalanceAccountRespDto> queryPage(String filter, Integer pageNum, Integer pageSize) {
    // 反序列化入参
    OfflineBalanceAccountReqDto offlineBalanceAccountReqDto =
        JSON.parseObject(filter, OfflineBalanceAccountReqDto.class);
    // DTO --> EO
    OfflineBalanceAccountEo offlineBalanceAccountEo = new OfflineBalanceAccountEo();
    // customerCode and customerName are passed to the copy as names to leave out, and are added
    // back below as LIKE filters.
    DtoHelper.dto2Eo(offlineBalanceAccountReqDto, offlineBalanceAccountEo, "customerCode", "customerName");
    // 获取组织id 加入查询条件
    if (Objects.isNull(offlineBalanceAccountEo.getMerchantId())) {
      String orgIdStr = this.headerOrgId();
      logger.info("请求头组织ID：{}", orgIdStr);
      if (StringUtils.isNotEmpty(orgIdStr)) {
        offlineBalanceAccountEo.setMerchantId(Long.valueOf(orgIdStr));
      }
    }
    
    List<SqlFilter> sqlFilters = new ArrayList<>();
    if (StringUtils.isNotEmpty(offlineBalanceAccountReqDto.getSalesmanName())) {
      // The salesman name is resolved remotely to customer IDs. With no match, no query runs and
      // an empty PageInfo is returned.
      CustomerIdsRespDto customerIdsRespDto =
          RestResponseHelper.extractData(
              customerQueryApi.queryCustomerIdsBySalesmanName(
                  offlineBalanceAccountReqDto.getSalesmanName()));
      if (Objects.isNull(customerIdsRespDto)
          || CollectionUtils.isEmpty(customerIdsRespDto.getCustomerIds())) {
        return new PageInfo<>();
      }
      sqlFilters.add(SqlFilter.in("customer_id", customerIdsRespDto.getCustomerIds()));
    }
    if (StringUtils.isNotEmpty(offlineBalanceAccountReqDto.getCustomerCode())) {
      // Wrapping the value in % makes this a substring match, e.g. code A12 matches XA123.
      sqlFilters.add(SqlFilter.like("customer_code", '%' + offlineBalanceAccountReqDto.getCustomerCode() + '%'));
    }
    if (StringUtils.isNotEmpty(offlineBalanceAccountReqDto.getCustomerName())) {
      sqlFilters.add(SqlFilter.like("customer_name", '%' + offlineBalanceAccountReqDto.getCustomerName() + '%'));
    }
    offlineBalanceAccountEo.setSqlFilters(sqlFilters);
    // 查询条件以更新时间排序
    offlineBalanceAccountEo.setOrderByDesc("update_time");

    PageInfo<OfflineBalanceAccountEo> eoPageInfo = null;
    // 调用分页方法
    if (Objects.nonNull(pageNum) && Objects.nonNull(pageSize)) {
      eoPageInfo = offlineBalanceAccountDas.selectPage(offlineBalanceAccountEo, pageNum, pageSize);
    }else{
      eoPageInfo = offlineBalanceAccountDas.selectPage(offlineBalanceAccountEo, 1, Integer.MAX_VALUE);
    }

    // EO --> DTO
    PageInfo<OfflineBalanceAccountRespDto> dtoPageInfo = new PageInfo<>();
    // This copies the paging totals, but list and navigatepageNums are left out; the list is
    // rebuilt as DTOs below.
    CubeBeanUtils.copyProperties(
        dtoPageInfo, eoPageInfo, "list", "navigatepageNums");

    List<OfflineBalanceAccountRespDto> dtoList = new ArrayList<>();
    DtoHelper.eoList2DtoList(eoPageInfo.getList(), dtoList, OfflineBalanceAccountRespDto.class);
    // Company names are filled in per merchant before the list is attached to the page.
    this.setCustomerCompany(dtoList);
    dtoPageInfo.setList(dtoList);

    return dtoPageInfo;
  }

  /**
   * 根据商家ID补充客户所属公司名称
   * @param offlineBalanceAccountRespDtos
   */
  private void setCustomerCompany(List<OfflineBalanceAccountRespDto> offlineBalanceAccountRespDtos){
    if (CollectionUtils.isEmpty(offlineBalanceAccountRespDtos)) {
      return;
    }

    // 1、获取组织id集合
    List<Long> merchantIdList = offlineBalanceAccountRespDtos.stream().filter(dto -> Objects.nonNull(dto.getMerchantId())).map(OfflineBalanceAccountRespDto::getMerchantId).distinct().collect(Collectors.toList());
    // 2、查询组织信息
    if (CollectionUtils.isEmpty(merchantIdList)){
      // If no account has a merchantId, no remote call is made.
      return;
    }

    // One batched lookup covers all distinct merchant IDs, not one call per account.
    List<OrganizationDto> orgDtoList = RestResponseHelper.extractData(organizationExpandQueryApi.queryOrgDtoByIds(merchantIdList));
    if (CollectionUtils.isEmpty(orgDtoList)){
      return;
    }

    // 组织集合转为map
    Map<Long, String> orgNameMap = orgDtoList.stream().collect(Collectors.toMap(OrganizationDto::getId, OrganizationDto::getName, (k1,k2) -> k1));
    // Accounts whose merchant is not found keep customerCompany as it was. If organization IDs
    // repeat, the first name is used.
    for (OfflineBalanceAccountRespDto dto : offlineBalanceAccountRespDtos){
      if (Objects.isNull(dto.getMerchantId()) || (!orgNameMap.containsKey(dto.getMerchantId()))){
        continue;
      }

      dto.setCustomerCompany(orgNameMap.get(dto.getMerchantId()));
    }
  }

  /**
   * @description 补充 业务员 以及商家信息
   * @param offlineBalanceAccountRespDto
   */
  private void setSalesmanNameAndMerchantName(
      OfflineBalanceAccountRespDto offlineBalanceAccountRespDto) {
    // Without a customer code there is nothing to look up, so the DTO is left as it is.
    if (StringUtils.isEmpty(offlineBalanceAccountRespDto.getCustomerCode())) {
      return;
    }
    RestResponse<CustomerRespDto> customerRespDtoRestResponse =
        customerQueryApi.queryCustomerByCode(offlineBalanceAccountRespDto.getCustomerCode());
    // A null response or null data leaves the DTO untouched. Otherwise all three fields are
    // overwritten, including any merchantId copied from the account row.
    if (customerRespDtoRestResponse != null
        && customerRespDtoRestResponse.getData() != null) {
      offlineBalanceAccountRespDto.setSalesmanName(customerRespDtoRestResponse.getData()
              .getSalesmanName());
      offlineBalanceAccountRespDto.setMerchantName(customerRespDtoRestResponse.getData()
              .getMerchantName());
      offlineBalanceAccountRespDto.setMerchantId(customerRespDtoRestResponse.getData()
              .getMerchantId());
    }
  }

  /**
   * Imports initial balances. Each valid row sets the customer's balance to the sheet value,
   * creating the account if needed, and records an INITIALIZATION flow. Invalid rows keep an
   * errorReason and go to an error file, whose URL is returned with the total, success and fail
   * counts.
   */
  @Override
  public BalanceAccountImportResultDto balanceAccountImport(
      BalanceAccountImportReqDto importReqDto) {
    // 获取导入的路径
    String fileUrl = importReqDto.getFileUrl();
    logger.info("导入初始化余额url:{}", fileUrl);
    // The URL and the header organization are both required; the organization ID becomes the
    // merchant that every row is checked against.
    AssertUtil.assertNotBlank(fileUrl, "导入的文件路径为空");

    //获取组织id
    String orgIdStr = this.headerOrgId();
    logger.info("请求头组织ID：{}", orgIdStr);
    AssertUtil.assertNotBlank(orgIdStr, "请求头组织ID缺失");

    // A non-numeric header value throws NumberFormatException here, before the file is read.
    Long merchantId = Long.valueOf(orgIdStr);

    List<OfflineBalanceAccountImportDto> importDtos = Lists.newArrayList();
    BalanceAccountImportResultDto resultDto = new BalanceAccountImportResultDto();
    // The try-with-resources closes the download stream after parsing. Any exception inside this
    // block, including the empty-sheet one, is rethrown as a BizException prefixed with the
    // parse-failure message.
    try (InputStream is = getInputStream(fileUrl)) {
      ExcelImportResult<OfflineBalanceAccountImportDto> objectExcelImportResult = EasyPoiExportUtil.importExcel(is, 0, 1,
          OfflineBalanceAccountImportDto.class);
      importDtos = objectExcelImportResult.getList();
      importDtos = BeanPropertyNullUtil.getAllFieldNullList(importDtos);
      if (CollectionUtils.isEmpty(importDtos)) {
        throw new com.dtyunxi.cube.commons.exceptions.BizException("导入的表格信息为空，请检查表格后重新导入");
      }

      // The total counts the rows that remain after getAllFieldNullList.
      resultDto.setTotalSize(importDtos.size());
      Integer successSize = 0;
      Integer failSize = 0;

      Map<String, CustomerRespDto> customerInfoMap = new HashMap<>();
      // The distinct codes, including one null if a row has no code, are fetched in a single
      // remote call.
      List<String> customerCodeList = importDtos.stream().map(OfflineBalanceAccountImportDto::getCustomerCode).distinct()
          .collect(Collectors.toList());
      if (CollectionUtils.isNotEmpty(customerCodeList)) {
        logger.info("根据客户code查询客户信息开始时间：" + DateUtil.getDateFormat(new Date(), "yyyy-MM-dd HH:mm:ss"));
        RestResponse<List<CustomerRespDto>> customerRest = customerQueryApi.queryCustomerListByCodes(customerCodeList);
        logger.info("根据客户code查询客户信息结束时间：" + DateUtil.getDateFormat(new Date(), "yyyy-MM-dd HH:mm:ss"));
        if (null != customerRest && null != customerRest.getData()) {
          List<CustomerRespDto> customerRespDtoList = customerRest.getData();
          // Customers are keyed by code, and duplicate codes keep the first customer. If the call
          // returns no data, the map stays empty and every row with a code fails with 客户信息不存在.
          customerInfoMap = customerRespDtoList.stream()
              .collect(Collectors.toMap(CustomerRespDto::getCode, Function.identity(), (k1, k2) -> k1));
        }
      }

      // 逐条记录校验数据 并返回结果
      for (OfflineBalanceAccountImportDto importDto : importDtos) {
        // Each row gets the header merchant before validation, which compares it with the
        // customer's own merchant.
        importDto.setMerchantId(merchantId);
        // checkImportDto only records errors on the row. addBalanceAccountAndFlow returns false at
        // once for rows with errors, so invalid rows count as failures without touching the
        // database.
        this.checkImportDto(importDto, customerInfoMap);
        boolean result = addBalanceAccountAndFlow(importDto);
        if (result) {
          successSize++;
        } else {
          failSize++;
        }
      }
      resultDto.setSuccessSize(successSize);
      resultDto.setFailSize(failSize);
    } catch (Exception e) {
      throw new com.dtyunxi.cube.commons.exceptions.BizException("导入初始化余额解析失败：" + e.getMessage());
    }

    // 生成失败数据导出excel
    List<OfflineBalanceAccountImportDto> list =
        importDtos.stream()
            .filter(dto -> org.apache.commons.lang.StringUtils.isNotEmpty(dto.getErrorReason()))
            .collect(Collectors.toList());
    // failSize is replaced by the number of rows with a non-empty errorReason, which is the same
    // set written to the error file.
    resultDto.setFailSize(list.size());
    // With no failed rows, no error file is made and errorFileUrl stays unset.
    if (CollectionUtils.isNotEmpty(list)) {
      String title = "导入初始化余额返回结果";
      String fileName = title + System.currentTimeMillis();
      try {
        String exportUrl =
            EasyPoiExportUtil.getExportUrl(
                list, OfflineBalanceAccountImportDto.class, null, fileName, "xls");
        resultDto.setErrorFileUrl(exportUrl);
      } catch (Exception e) {
        e.printStackTrace();
        throw new com.dtyunxi.cube.commons.exceptions.BizException("导出异常：" + e.getMessage());
      }
    }
    return resultDto;
  }

  /**
   * 获取Inputstream
   *
   * @param fileUrl
   * @return
   */
  private InputStream getInputStream(String fileUrl) throws IOException{
    // A malformed URL throws MalformedURLException, an IOException, which the caller wraps in its
    // BizException.
    URL url = new URL(fileUrl);
    // Only hosts listed in import.allowed-hosts are fetched. The check is exact string equality on
    // the host, so a subdomain or a different letter case of an allowed host does not match.
    if (!importAllowedHosts.contains(url.getHost())) {
      throw new BizException("导入的文件地址不在允许的主机内:" + url.getHost());
    }
    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
    // Redirects are not followed, so no content is fetched from a redirect target on another host;
    // a 3xx response is returned as it is.
    conn.setInstanceFollowRedirects(false);
    // The caller owns the returned stream and closes it. An HTTP error status makes getInputStream
    // throw IOException.
    return conn.getInputStream();
  }

  private void checkImportDto(OfflineBalanceAccountImportDto dto, Map<String, CustomerRespDto> customerInfoMap) {
    // Every problem in the row is collected as a ';'-terminated message instead of stopping at the
    // first one. The result goes into errorReason, where an empty string means the row is valid.
    StringBuilder errorMsg = new StringBuilder();
    if (StringUtils.isEmpty(dto.getCustomerCode())) {
      errorMsg.append("客户编号不能为空;");
    } else if (customerInfoMap.isEmpty() || (!customerInfoMap.containsKey(dto.getCustomerCode()))) {
      errorMsg.append("客户信息不存在;");
    } else {
      CustomerRespDto customerRespDto = customerInfoMap.get(dto.getCustomerCode());
      // customerId is set only on this branch, where the code resolved to a known customer.
      dto.setCustomerId(customerRespDto.getId());

      // A customer with no merchant is compared as 0, so it matches only when the header
      // organization ID is 0.
      Long customerMerchantId =
          customerRespDto.getMerchantId() == null ? 0L : customerRespDto.getMerchantId();
      // The name is compared only when the organization matches. A blank name is reported
      // separately below.
      if (dto.getMerchantId().compareTo(customerMerchantId) != 0) {
        errorMsg.append("客户所属组织不匹配;");
      } else if (StringUtils.isNotEmpty(dto.getCustomerName())
          && (!Objects.equals(customerRespDto.getName(), dto.getCustomerName()))) {
        errorMsg.append("客户名称填写不正确;");
      }
    }

    if (StringUtils.isEmpty(dto.getCustomerName())) {
      errorMsg.append("客户名称不能为空;");
    }

    // accountBalance is parsed only when the text passes checkAmount, so a row with a bad amount
    // keeps accountBalance null.
    if (StringUtils.isEmpty(dto.getAccountBalanceStr())) {
      errorMsg.append("初始化余额不能为空;");
    } else if (!this.checkAmount(dto.getAccountBalanceStr())) {
      errorMsg.append("初始化余额格式不正确;");
    } else {
      dto.setAccountBalance(new BigDecimal(dto.getAccountBalanceStr()));
    }

    // Rows that failed the code checks also get this message, e.g. an unknown code yields
    // 客户信息不存在;客户code查询id不存在;
    if (dto.getCustomerId() == null) {
      errorMsg.append("客户code查询id不存在;");
    }
    dto.setErrorReason(errorMsg.toString());
  }

  /**
   * 验证金额格式
   *
   * @param amount
   * @return
   */
  private boolean checkAmount(String amount) {
    // Accepts a non-negative decimal with at most two fraction digits: 100, 100.5 and 100.50 pass,
    // while -1, 1.234, .5 and 1,000 fail. Negative initial balances therefore cannot be imported.
    String pattern = "^[0-9]+(\\.[0-9]{1,2})?$";
    return Pattern.matches(pattern, amount);
  }

  /**
   * 新增账户数据
   *
   * @param dto
   * @return
   */
  private boolean addBalanceAccountAndFlow(OfflineBalanceAccountImportDto dto) {
    // Rows that carry any error are skipped with no database access.
    if (StringUtils.isNotEmpty(dto.getErrorReason())) {
      return false;
    }
    OfflineBalanceAccountEo queryOfflineBalanceAccountEo = new OfflineBalanceAccountEo();
    // The existing account is looked up by customer code alone, not by customer ID or merchant.
    queryOfflineBalanceAccountEo.setCustomerCode(dto.getCustomerCode());
    OfflineBalanceAccountEo offlineBalanceAccountEo =
        offlineBalanceAccountDas.selectOne(queryOfflineBalanceAccountEo);
    // 本次更新后余额
    BigDecimal accountBalance =
        dto.getAccountBalance() == null ? BigDecimal.ZERO : dto.getAccountBalance();
    // 账户更新或新增的影响行数
    int updateCount;
    // 余额流水
    OfflineBalanceFlowEo offlineBalanceFlowEo = new OfflineBalanceFlowEo();
    // changeAmount is kept non-negative; the direction of the change is recorded in
    // flowBudgetType.
    BigDecimal changeAmount = BigDecimal.ZERO;
    // For an existing account, the sheet value replaces the balance rather than being added to it.
    if (offlineBalanceAccountEo != null) {
      // 账户已存在，更新余额
      BigDecimal oldAccountBalance =
          offlineBalanceAccountEo.getAccountBalance() == null
              ? BigDecimal.ZERO
              : offlineBalanceAccountEo.getAccountBalance();
      OfflineBalanceAccountEo updateOfflineBalanceAccountEo = new OfflineBalanceAccountEo();
      updateOfflineBalanceAccountEo.setAccountBalance(accountBalance);
      updateOfflineBalanceAccountEo.setId(offlineBalanceAccountEo.getId());
      updateCount = offlineBalanceAccountDas.updateSelective(updateOfflineBalanceAccountEo);

      offlineBalanceFlowEo.setBeforeAmount(oldAccountBalance);
      offlineBalanceFlowEo.setOfflineBalanceAccountId(offlineBalanceAccountEo.getId());
      // 变更金额为差值
      BigDecimal subAmount = oldAccountBalance.subtract(accountBalance);
      // 余额支出情况
      if (subAmount.compareTo(BigDecimal.ZERO) > 0) {
        // Old 100.00 and new 60.00 give subAmount 40.00, which is above zero, so the flow is
        // EXPEND 40.00. Old 60.00 and new 100.00 give -40.00, negated to INCOME 40.00.
        changeAmount = subAmount;
        offlineBalanceFlowEo.setFlowBudgetType("EXPEND");

      } else {
        // Equal old and new balances give a zero change, recorded as INCOME.
        changeAmount = subAmount.negate();
        offlineBalanceFlowEo.setFlowBudgetType("INCOME");
      }
    } else {

      // A new account is created enabled, with agent use and view enabled and an account code of
      // YEZH plus the customer code.
      OfflineBalanceAccountEo addOfflineBalanceAccountEo = new OfflineBalanceAccountEo();
      addOfflineBalanceAccountEo.setCustomerCode(dto.getCustomerCode());
      addOfflineBalanceAccountEo.setCustomerName(dto.getCustomerName());
      addOfflineBalanceAccountEo.setCreateTime(new Date());
      addOfflineBalanceAccountEo.setAccountStatus(OfflineBalanceAccountEnum.ENABLED.getValue());
      addOfflineBalanceAccountEo.setCustomerId(dto.getCustomerId());
      addOfflineBalanceAccountEo.setMerchantId(dto.getMerchantId());
      addOfflineBalanceAccountEo.setAccountCode("YEZH" + dto.getCustomerCode());
      addOfflineBalanceAccountEo.setAgentUse(OfflineBalanceAccountEnum.ENABLED.getValue());
      addOfflineBalanceAccountEo.setAgentView(OfflineBalanceAccountEnum.ENABLED.getValue());
      addOfflineBalanceAccountEo.setAccountBalance(accountBalance);
      updateCount = offlineBalanceAccountDas.insert(addOfflineBalanceAccountEo);

      offlineBalanceFlowEo.setBeforeAmount(BigDecimal.ZERO);
      changeAmount = accountBalance;
      // The flow links to the ID the new EO holds after the insert.
      offlineBalanceFlowEo.setOfflineBalanceAccountId(addOfflineBalanceAccountEo.getId());
      offlineBalanceFlowEo.setFlowBudgetType("INCOME");
    }

    // 流水入库
    if (updateCount > 0) {
      // In both branches the after amount is the sheet value.
      offlineBalanceFlowEo.setAfterAmount(accountBalance);
      offlineBalanceFlowEo.setChangeAmount(changeAmount);
      offlineBalanceFlowEo.setChangeTime(new Date());

      offlineBalanceFlowEo.setFlowTradeType(OfflineBalanceFlowEnum.INITIALIZATION.getValue());

      // An import has no source document, so a random UUID fills relationNo.
      offlineBalanceFlowEo.setRelationNo(UUID.randomUUID().toString());
      // Success requires that both the account write and the flow insert affect a row.
      return offlineBalanceFlowDas.insert(offlineBalanceFlowEo) > 0;
    }
    return false;
  }

  /**
   * @description 用户回滚账户金额
   * @param offlineBalanceAccountRollBackReqDto 回滚账户的请求体
   * @return 回滚流水详情
   */
  @Override
  @Transactional(rollbackFor = Exception.class)
  public OfflineBalanceFlowRespDto offlineBalanceAccountRollBack(OfflineBalanceAccountRollBackReqDto offlineBalanceAccountRollBackReqDto) {
    logger.info("调用账户回滚请求，请求参数:{}", JSON.toJSONString(offlineBalanceAccountRollBackReqDto));
    OfflineBalanceAccountEo offlineBalanceAccountEo = new OfflineBalanceAccountEo();
    offlineBalanceAccountEo.setCustomerId(offlineBalanceAccountRollBackReqDto.getCustomerId());
    // The account is read with selectOneForUpdate inside this transaction, the same way
    // offlineBalanceAccountChange reads it.
    OfflineBalanceAccountEo existAccount =
            offlineBalanceAccountDas.selectOneForUpdate(offlineBalanceAccountEo);
    OfflineBalanceFlowRespDto resultDto = new OfflineBalanceFlowRespDto();
    // A missing account throws before any flow lookup.
    if (Objects.isNull(existAccount)) {
      logger.info("查询不到该用户账户:{}", offlineBalanceAccountRollBackReqDto.getCustomerId());
      throw new BizException("查询不到该用户账户");
    }
    // 查询是否存在回滚流水 存在不可以重复回滚
    OfflineBalanceFlowEo offlineBalanceFlowEo = new OfflineBalanceFlowEo();
    offlineBalanceFlowEo.setOfflineBalanceAccountId(existAccount.getId());
    offlineBalanceFlowEo.setRelationNo(offlineBalanceAccountRollBackReqDto.getRelationNo());
    // 交易类型为回滚
    offlineBalanceFlowEo.setFlowTradeType(OfflineBalanceFlowEnum.ORDER_ROLL_BACK.getValue());
    OfflineBalanceFlowEo rollBackOfflineBalanceFlow =
            offlineBalanceFlowDas.selectOne(offlineBalanceFlowEo);
    // An earlier ORDER_ROLL_BACK flow for this account and relation number blocks a second
    // rollback, so repeating the call for the same document throws instead of restoring the amount
    // twice.
    if (ObjectUtils.isNotEmpty(rollBackOfflineBalanceFlow)) {
      logger.info("该笔订单已回滚:{}", offlineBalanceAccountRollBackReqDto.getRelationNo());
      throw new BizException("该笔订单已回滚");
    }
    // 交易类型为核销 业务单号为传参的进行查询
    offlineBalanceFlowEo = new OfflineBalanceFlowEo();
    offlineBalanceFlowEo.setOfflineBalanceAccountId(existAccount.getId());
    offlineBalanceFlowEo.setRelationNo(offlineBalanceAccountRollBackReqDto.getRelationNo());
    // This looks for the original ORDER_TRANSFER flow of the same document.
    offlineBalanceFlowEo.setFlowTradeType(OfflineBalanceFlowEnum.ORDER_TRANSFER.getValue());

    OfflineBalanceFlowEo orderTransferOfflineBalanceFlow =
            offlineBalanceFlowDas.selectOne(offlineBalanceFlowEo);
    // If no transfer flow matches, nothing changes and the empty resultDto is returned without
    // error.
    if (ObjectUtils.isNotEmpty(orderTransferOfflineBalanceFlow)) {
      // 基于交易流水 更新账户余额
      OfflineBalanceAccountEo updateOfflineBalanceAccountEo = new OfflineBalanceAccountEo();
      updateOfflineBalanceAccountEo.setId(existAccount.getId());
      // The original direction is reversed: an EXPEND amount is added back and any other budget
      // type is subtracted. A balance of 200.00 after an EXPEND of 50.00 becomes 250.00, and after
      // an INCOME of 50.00 becomes 150.00. A null current balance is written as 0.
      updateOfflineBalanceAccountEo.setAccountBalance(
              existAccount.getAccountBalance() == null
                      ? BigDecimal.ZERO
                      : existAccount
                      .getAccountBalance()
                      .add(
                              orderTransferOfflineBalanceFlow.getChangeAmount() == null
                                      ? BigDecimal.ZERO
                                      : orderTransferOfflineBalanceFlow
                                      .getChangeAmount()
                                      .multiply(new BigDecimal("EXPEND".equals(orderTransferOfflineBalanceFlow.getFlowBudgetType()) ? 1 : -1))));
      int updateCount =
              offlineBalanceAccountDas.updateSelective(updateOfflineBalanceAccountEo);
      if (updateCount > 0) {
        // 记录回滚流水
        OfflineBalanceFlowEo rollBackFlowEo = new OfflineBalanceFlowEo();
        // Everything but id is copied from the transfer flow, so the rollback keeps its account,
        // relationNo, flowBudgetType and changeTime; the lines below override the type, amount and
        // balances.
        BeanUtils.copyProperties(
                orderTransferOfflineBalanceFlow, rollBackFlowEo, "id");
        // 更改流水交易类型
        rollBackFlowEo.setFlowTradeType(
                OfflineBalanceFlowEnum.ORDER_ROLL_BACK.getValue());
        // 变更金额
        rollBackFlowEo.setChangeAmount(
                orderTransferOfflineBalanceFlow.getChangeAmount() == null
                        ? BigDecimal.ZERO
                        : orderTransferOfflineBalanceFlow
                        .getChangeAmount()
                        .multiply(new BigDecimal(-1)));
        // 变更前金额
        rollBackFlowEo.setBeforeAmount(existAccount.getAccountBalance());
        rollBackFlowEo.setAfterAmount(
                updateOfflineBalanceAccountEo.getAccountBalance());
        // The rollback flow stores the negated original amount with the before and after balances,
        // e.g. change -50.00, before 200.00 and after 250.00 for an EXPEND of 50.00.
        offlineBalanceFlowDas.insert(rollBackFlowEo);

        // resultDto is filled only when the balance update affected a row.
        BeanUtils.copyProperties(rollBackFlowEo, resultDto);
      }
    }
    return resultDto;
  }

  /**
   * Sums the offline balances of all customers linked to the current user and labels each account
   * with its customer's merchant. The scope comes from context.userId(), not from the request
   * header.
   */
  @Override
  public OfflineBalanceGroupRespDto queryBalanceAccountByOrgId() {
    OfflineBalanceGroupRespDto result = new OfflineBalanceGroupRespDto();
    // totalAmount starts at zero, so the early return below still reports a total.
    result.setTotalAmount(BigDecimal.ZERO);
    // 查询下游客户
    Long userId = context.userId();
    List<Long> customerIds = RestResponseHelper.extractData(customerExtQueryApi.queryCustomerIdsByUserId(userId));
    logger.info("客户id：{}", JSON.toJSONString(customerIds));
    List<CustomerRespDto> customerRespDtoList = RestResponseHelper.extractData(customerExtQueryApi.queryListByCustomerIds(customerIds));
    // Customers are keyed by ID, and when IDs repeat the later entry wins.
    Map<Long,CustomerRespDto> customerHashMap = customerRespDtoList.stream().collect(Collectors.toMap(BaseRespDto::getId
            ,item -> item,(oldVal,newVal) ->newVal));
    // 客户关联的商家信息
    List<Long> merchantIds = customerRespDtoList.stream().map(CustomerRespDto::getMerchantId)
            .collect(Collectors.toList());
    // The customers' merchant IDs, which may repeat, are sent as orgInfoIds in a JSON search. The
    // result is keyed by orgInfoId so each customer's merchantId can be looked up in it.
    CustomerSearchReqDto searchReqDto = new CustomerSearchReqDto();
    searchReqDto.setOrgInfoIds(merchantIds);
    RestResponse<List<CustomerRespDto>> merchantResponse = customerExtQueryApi.queryByList(JSON.toJSONString(searchReqDto));
    List<CustomerRespDto> merchantList = RestResponseHelper.extractData(merchantResponse);
    Map<Long,CustomerRespDto> merchantHashMap = merchantList.stream()
            .collect(Collectors.toMap(CustomerRespDto::getOrgInfoId,item -> item,
                    (oldVal,newval) -> newval));
    // 查询离线账户余额
    List<OfflineBalanceAccountRespDto> balanceAccountList = this.accountByCustomerId(customerIds);
    if(CollectionUtils.isEmpty(balanceAccountList)){
      return result;
    }
    // Accounts without a matching customer, or whose merchant is missing from the search, keep the
    // fields returned by accountByCustomerId.
    for(OfflineBalanceAccountRespDto dto : balanceAccountList){
      CustomerRespDto customerRespDto = customerHashMap.get(dto.getCustomerId());
      if(customerRespDto != null){
        CustomerRespDto merchantDto = merchantHashMap.get(customerRespDto.getMerchantId());
        if (merchantDto != null){
          dto.setMerchantId(merchantDto.getOrgInfoId());
          dto.setMerchantName( merchantDto.getName() );
        }
      }
    }
    // Null balances are left out of the sum, e.g. 100.00, null and 25.50 total 125.50.
    BigDecimal totalAmount = balanceAccountList.stream().map(OfflineBalanceAccountRespDto::getAccountBalance).
            filter(Objects::nonNull).reduce(BigDecimal.ZERO,BigDecimal::add);
    result.setTotalAmount(totalAmount);
    result.setCustomerBalanceList(balanceAccountList);
    return result;
  }

}
