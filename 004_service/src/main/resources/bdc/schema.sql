-- 不动产登记（bdc）查询的表（PostgreSQL）：BdcQueryService 的 SQL 与 bdc.entity 各类所用的列
create table if not exists bdc_id_rel (djh varchar(50), bdcdyid varchar(50), proid varchar(50), iszx integer);
create table if not exists bdc_djb (djh varchar(50), bdcdyid varchar(50));
create table if not exists bdc_dyzt (proid varchar(50), bdcdyid varchar(50), dyqr varchar(200), isjy integer);
create table if not exists bdc_cfzt (proid varchar(50), bdcdyid varchar(50), cfjg varchar(200), isjf integer);
create table if not exists bdc_yyzt (proid varchar(50), bdcdyid varchar(50), yysx varchar(200), issx integer);
create table if not exists bdc_ygzt (proid varchar(50), bdcdyid varchar(50), ygdjzl varchar(200), iszx integer);
create table if not exists bdc_fdcq (proid varchar(50), bdcdyid varchar(50), zl varchar(200), qszt integer);
create table if not exists bdc_jsydzjdsyq (proid varchar(50), bdcdyid varchar(50), zl varchar(200), qszt integer);
create table if not exists bdc_fdcq_dz (proid varchar(50), bdcdyid varchar(50), zl varchar(200), qszt integer);
create table if not exists bdc_yg (proid varchar(50), bdcdyid varchar(50), ygdjzl varchar(200), qszt integer);
create table if not exists bdc_dyaq (proid varchar(50), bdcdyid varchar(50), dyqr varchar(200), qszt integer);
create table if not exists bdc_dyq (proid varchar(50), bdcdyid varchar(50), zl varchar(200), qszt integer);
create table if not exists bdc_yy (proid varchar(50), bdcdyid varchar(50), yysx varchar(200), qszt integer, issx integer);
create table if not exists bdc_cf (proid varchar(50), bdcdyid varchar(50), cfjg varchar(200), qszt integer, issx integer);
create table if not exists bdc_xmzs_rel (zsid varchar(50), proid varchar(50));
create table if not exists bdc_zs (zsid varchar(50), proid varchar(50), bdcqzh varchar(100));
create table if not exists bdc_qlr (qlrid varchar(50), proid varchar(50), qlrmc varchar(200));
create table if not exists bdc_cx_bdcdy_zt (bdcdybh varchar(50), bdcdyid varchar(50), zt varchar(50));
