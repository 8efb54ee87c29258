-- customer centre stand-in: customers 101..103 of organisation 1 and 104 of organisation 2
-- (merchant_id: the organisation the customer buys from; org_info_id: the customer's own organisation;
-- user_id: the user who logs in for it; type 3 / channel 2: direct small-B customers)

CREATE TABLE IF NOT EXISTS customer (
    id BIGINT NOT NULL PRIMARY KEY,
    tenant_id BIGINT,
    instance_id BIGINT,
    create_person VARCHAR(64),
    create_time DATETIME,
    update_person VARCHAR(64),
    update_time DATETIME,
    dr INT DEFAULT 0,
    code VARCHAR(64),
    name VARCHAR(128),
    merchant_id BIGINT,
    merchant_name VARCHAR(128),
    org_info_id BIGINT,
    user_id BIGINT,
    salesman_name VARCHAR(64),
    customer_type_name VARCHAR(64),
    region_names VARCHAR(128),
    type INT,
    channel INT,
    audit_status VARCHAR(32)
);

INSERT INTO customer (id, tenant_id, instance_id, dr, code, name, merchant_id, merchant_name, org_info_id, user_id,
                      salesman_name, customer_type_name, region_names, type, channel, audit_status) VALUES
    (101, 1, 1254039287584232622, 0, 'C101', '客户101', 1, '组织一', 1101, 1, '张三', '小B', '华南', 3, 2, 'AUDIT_PASS'),
    (102, 1, 1254039287584232622, 0, 'C102', '客户102', 1, '组织一', 1102, 2, '张三', '小B', '华南', 3, 2, 'AUDIT_PASS'),
    (103, 1, 1254039287584232622, 0, 'C103', '客户103', 1, '组织一', 1103, NULL, '李四', '小B', '华东', 3, 2, 'AUDIT_PASS'),
    (104, 1, 1254039287584232622, 0, 'C104', '客户104', 2, '组织二', 1101, 1, '王五', '小B', '华北', 3, 2, 'AUDIT_PASS');
