-- user centre stand-in: users 1 (admin) and 2 (auditor), organisations 1 and 2

CREATE TABLE IF NOT EXISTS user_account (
    id BIGINT NOT NULL PRIMARY KEY,
    tenant_id BIGINT,
    instance_id BIGINT,
    create_person VARCHAR(64),
    create_time DATETIME,
    update_person VARCHAR(64),
    update_time DATETIME,
    dr INT DEFAULT 0,
    user_name VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS organization (
    id BIGINT NOT NULL PRIMARY KEY,
    tenant_id BIGINT,
    instance_id BIGINT,
    create_person VARCHAR(64),
    create_time DATETIME,
    update_person VARCHAR(64),
    update_time DATETIME,
    dr INT DEFAULT 0,
    code VARCHAR(64),
    name VARCHAR(128)
);

INSERT INTO user_account (id, dr, user_name) VALUES (1, 0, 'admin'), (2, 0, 'auditor');
INSERT INTO organization (id, dr, code, name) VALUES (1, 0, 'ORG1', '组织一'), (2, 0, 'ORG2', '组织二');
