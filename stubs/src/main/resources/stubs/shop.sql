-- shop centre stand-in: shops and sellers (organisation 1 of the common seed)

CREATE TABLE IF NOT EXISTS shop (
    id BIGINT NOT NULL PRIMARY KEY,
    tenant_id BIGINT,
    instance_id BIGINT,
    create_person VARCHAR(64),
    create_time DATETIME,
    update_person VARCHAR(64),
    update_time DATETIME,
    dr INT DEFAULT 0,
    organization_id BIGINT,
    seller_id BIGINT,
    name VARCHAR(128)
);

CREATE TABLE IF NOT EXISTS seller (
    id BIGINT NOT NULL PRIMARY KEY,
    tenant_id BIGINT,
    instance_id BIGINT,
    create_person VARCHAR(64),
    create_time DATETIME,
    update_person VARCHAR(64),
    update_time DATETIME,
    dr INT DEFAULT 0,
    organization_id BIGINT,
    name VARCHAR(128)
);

INSERT IGNORE INTO seller (id, organization_id, name) VALUES (1, 1, '组织一');
INSERT IGNORE INTO shop (id, organization_id, seller_id, name) VALUES (1, 1, 1, '组织一旗舰店');
